/*
 * Row holder that inflates a layout once, stores itself in the root view's tag, and caches child
 * lookups by id in a SparseArray.
 */
package com.wt.framework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 通用ViewHolder，保存在 convertView 的 tag 中
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<>();
	private final View mConvertView;

	public ViewHolder(Context context, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
		mConvertView.setTag(this);
	}

	/**
	 * A recycled convertView must have been created through this class, because its tag is cast
	 * back to ViewHolder.
	 */
	public static ViewHolder get(View convertView, Context context, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A miss runs findViewById once and caches the result; a null result is stored too, but it
		// reads back as a miss on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConverView() {
		return mConvertView;
	}

}
