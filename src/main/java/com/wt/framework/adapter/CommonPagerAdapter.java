/*
 * Pager adapter whose pages are pre-built Views. instantiateItem attaches the view at a position
 * to the container and returns that same view as the page key. isViewFromObject then matches the
 * key by identity, and destroyItem detaches it.
 */
package com.wt.framework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面为View的ViewPager适配器，带标题
 */
public class CommonPagerAdapter extends PagerAdapter {

	private List<View> mViews;
	private String[] mTitles;

	public CommonPagerAdapter(List<View> views, String[] titles) {
		mViews = views;
		mTitles = titles;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are indexed by page position, so the array must be at least as long as the view
		// list; a null entry yields a null title.
		return mTitles[position];
	}

}
