/*
 * Banner adapter that moves the given ViewPager forward one page every five seconds and wraps back
 * to page 0. It builds on the view-page adapter with a null title for each view. A Runnable
 * reposts itself on a Handler bound to the constructing thread's looper. startTurning clears any
 * pending post before it schedules, so repeated calls never stack timers.
 */
package com.wt.framework.adapter;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 广告轮播适配器：startTurning 后每隔 TURNING_TIME 翻到下一页，最后一页后回到第一页
 */
public class BannerAdapter extends CommonPagerAdapter {

	private static final long TURNING_TIME = 5000;
	private final ViewPager mViewPager;
	private final Handler mHandler = new Handler();
	private final Runnable mTurning = new Runnable() {
		@Override
		public void run() {
			if (getCount() > 0) {
				// With 3 pages, current page 2 gives (2 + 1) % 3 = 0, so the banner returns to the
				// first page.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % getCount());
			}
			// Reposting happens even with zero pages, so turning continues until stopTurning
			// removes the callback.
			mHandler.postDelayed(this, TURNING_TIME);
		}
	};

	public BannerAdapter(ViewPager viewPager, List<View> views) {
		super(views, new String[views.size()]);
		mViewPager = viewPager;
	}

	public void startTurning() {
		mHandler.removeCallbacks(mTurning);
		mHandler.postDelayed(mTurning, TURNING_TIME);
	}

	public void stopTurning() {
		mHandler.removeCallbacks(mTurning);
	}

}
