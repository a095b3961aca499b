// Replacement for the pull-to-refresh library (com.handmark.pulltorefresh.library): a MyScrollView that
// can be pulled to refresh; children declared inside it in XML go into the scroll view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context) {
		return new MyScrollView(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		getRefreshableView().addView(child, index, params);
	}
}
