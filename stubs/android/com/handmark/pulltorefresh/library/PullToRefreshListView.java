// Replacement for the pull-to-refresh library (com.handmark.pulltorefresh.library): a ListView that can
// be pulled to refresh; the empty view is shown while the adapter is empty.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean canScroll(int direction) {
		ListView list = getRefreshableView();
		return list.getVisibility() == VISIBLE && list.canScrollList(direction);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * Unlike the public library, which accepts null to remove the empty view, this stub calls
	 * getParent on the view, so null throws a NullPointerException.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		addInternal(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		getRefreshableView().setEmptyView(emptyView);
	}
}
