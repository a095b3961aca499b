/*
 * Base list adapter over a raw List: count and items come straight from the list, and the position
 * doubles as the item id.
 */
package com.wt.framework.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现 getView
 */
public abstract class CommonAdapter extends BaseAdapter {

	protected List mData;

	public CommonAdapter(List data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
