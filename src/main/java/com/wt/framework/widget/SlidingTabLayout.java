/*
 * Horizontal scroll bar of tabs bound to a ViewPager. setViewPager rebuilds one equal-width tab
 * per adapter page, each switching to its page on click, and registers a page listener. Scrolling
 * updates the strip's position and offset so the indicator slides between tabs. Selection marks
 * the chosen tab and scrolls it into view. Tabs come from a custom layout or a plain centered
 * TextView, as set by setCustomTabView, which must be called before setViewPager to take effect.
 */
package com.wt.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（标题取自 getPageTitle），点标签切换页面，当前页下方画指示条
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final TabStrip mTabStrip;
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private ViewPager mViewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the strip to the scroll view's width when the tabs are narrower,
		// so the weighted tabs share the full width.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		// The strip is the only child, since a HorizontalScrollView holds just one.
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * @param layoutResId 标签布局
	 * @param textViewId  布局中的标题TextView，0表示布局本身就是TextView
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/**
	 * onDraw picks the color by tab index modulo the array length, so at least one color is
	 * required; with two colors, tabs 0, 1, 2 use colors 0, 1, 0.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.mColors = colors;
		mTabStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are cleared so that rebinding does not duplicate them.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the left page of the pair being scrolled, and positionOffset is its
				// 0 to 1 fraction toward the next page.
				mTabStrip.mPosition = position;
				mTabStrip.mOffset = positionOffset;
				mTabStrip.invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The pager must already have an adapter; its count and titles are read once here, so
		// adapter changes need another setViewPager call.
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			TextView title;
			if (mTabViewLayoutId != 0) {
				tab = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				// A textViewId of 0 means the inflated root itself is cast to TextView.
				title = (TextView) (mTabViewTextViewId == 0 ? tab : tab.findViewById(mTabViewTextViewId));
			} else {
				title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				tab = title;
			}
			title.setText(adapter.getPageTitle(i));
			// Copied to a final local so each click listener keeps its own index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the initial tab without waiting for a page event.
		selectTab(viewPager.getCurrentItem());
	}

	/**
	 * On selection, setSelected drives each tab's selector state, an offset of 0 snaps the
	 * indicator onto the tab, and the scroll brings the tab's left edge to the start of the
	 * viewport.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
		mTabStrip.mPosition = position;
		mTabStrip.mOffset = 0;
		mTabStrip.invalidate();
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft(), 0);
		}
	}

	/**
	 * 放标签的横向布局，在当前标签下方画指示条（滑动时随之移动）
	 */
	private static class TabStrip extends LinearLayout {
		/**
		 * Default single indicator color; these package-visible fields are written directly by the
		 * outer class.
		 */
		int[] mColors = {0xff33b5e5};
		int mPosition;
		float mOffset;
		private final Paint mPaint = new Paint();

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this turns drawing on for the indicator.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View tab = getChildAt(mPosition);
			if (tab == null) {
				return;
			}
			float left = tab.getLeft();
			float right = tab.getRight();
			View next = getChildAt(mPosition + 1);
			if (mOffset > 0 && next != null) {
				// Interpolates between the current and next tab edges: with tab 0 at 0..100, tab 1
				// at 100..200 and offset 0.25, the bar spans 25..125.
				left += mOffset * (next.getLeft() - left);
				right += mOffset * (next.getRight() - right);
			}
			mPaint.setColor(mColors[mPosition % mColors.length]);
			// The bar is 3 dp high, converted to pixels through density, and sits flush with the
			// strip's bottom.
			float height = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(left, getHeight() - height, right, getHeight(), mPaint);
		}
	}

}
