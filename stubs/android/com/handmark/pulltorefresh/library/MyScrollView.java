// Replacement for the pull-to-refresh library (com.handmark.pulltorefresh.library): the ScrollView of
// PullToRefreshScrollView; tells its listener the scroll position on every scroll.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public interface OnScrollChangeListener {
		void OnScrollChange(View v, int scrollTop);
	}

	private OnScrollChangeListener mOnScrollChangeListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		mOnScrollChangeListener = listener;
	}

	public void scrollToY(int y) {
		scrollTo(0, y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangeListener != null) {
			mOnScrollChangeListener.OnScrollChange(this, t);
		}
	}
}
