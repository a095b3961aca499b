// Replacement for the pull-to-refresh library (com.handmark.pulltorefresh.library; the project's modified
// copy is not in the commit): a frame holding the refreshable view. A drag down while the content is at
// its top calls onPullDownToRefresh, a drag up while it is at its bottom calls onPullUpToRefresh (as the
// Mode allows); the refreshing state lasts until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mIndicator;
	private final int mTouchSlop;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mDownY;
	private int mDirection; // 1 pulling down, -1 pulling up, 0 none

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		addInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new TextView(context);
		mIndicator.setGravity(Gravity.CENTER);
		mIndicator.setPadding(0, mTouchSlop, 0, mTouchSlop);
		mIndicator.setVisibility(GONE);
		addInternal(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Adds a view to this frame itself (addView may be redirected by subclasses). */
	protected final void addInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** true starts a pull-down refresh as if the user pulled (the listener is called); false ends it. */
	public final void setPullDownToRefreshing(boolean refreshing) {
		if (!refreshing) {
			onRefreshComplete();
		} else if (!mRefreshing) {
			startRefresh(true);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mIndicator.setVisibility(GONE);
	}

	/** Whether the content can still scroll in the direction (negative: up towards its top). */
	protected boolean canScroll(int direction) {
		return mRefreshableView.getVisibility() == VISIBLE && mRefreshableView.canScrollVertically(direction);
	}

	private void startRefresh(boolean down) {
		mRefreshing = true;
		mIndicator.setText(down ? "正在刷新..." : "正在加载...");
		((LayoutParams) mIndicator.getLayoutParams()).gravity = down ? Gravity.TOP : Gravity.BOTTOM;
		mIndicator.setVisibility(VISIBLE);
		mIndicator.bringToFront();
		mIndicator.requestLayout();
		if (mListener != null) {
			if (down) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private void track(MotionEvent event) {
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDirection == 0 && !mRefreshing) {
					if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && !canScroll(-1)) {
						mDirection = 1;
					} else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && !canScroll(1)) {
						mDirection = -1;
					}
				}
				if (mDirection != 0) {
					mRefreshableView.setTranslationY(dy / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDirection != 0) {
					mRefreshableView.setTranslationY(0);
					if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > 2 * mTouchSlop) {
						startRefresh(mDirection > 0);
					}
				}
				mDirection = 0;
				break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		track(event);
		return mDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		return true;
	}
}
