/*
 * Fragment base that inflates its layout without attaching it and keeps the root for id lookups.
 * It then runs the same five hooks as ActivityBaseUtils before returning the root. The UI helpers
 * forward to the host activity, which must be an ActivityBaseUtils for the cast to succeed.
 */
package com.wt.framework.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fragment基类：onCreateView 加载布局后依次调用 initBegin、initView、initViewData、initListener、initEnd；
 * 提示、进度框和打开窗口交给所在的 ActivityBaseUtils
 */
public abstract class FragmentBaseUtils extends Fragment {

	protected String TAG = getClass().getSimpleName();
	/**
	 * Handler bound to the thread that creates the fragment, available to subclasses for posted or
	 * delayed work.
	 */
	protected Handler mHandler = new Handler();
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		mRootView = inflater.inflate(getContentView(), container, false);
		initBegin();
		initView();
		initViewData();
		initListener();
		initEnd();
		return mRootView;
	}

	/**
	 * @return 布局id
	 */
	public abstract int getContentView();

	public void initBegin() {
	}

	public void initView() {
	}

	public void initViewData() {
	}

	public void initListener() {
	}

	public void initEnd() {
	}

	/**
	 * Works only after onCreateView has set mRootView; before that the root is null.
	 */
	public View getView(int id) {
		return mRootView.findViewById(id);
	}

	public TextView getViewTv(int id) {
		return (TextView) getView(id);
	}

	public ImageView getViewIv(int id) {
		return (ImageView) getView(id);
	}

	/**
	 * getActivity returns null once the fragment is detached; dismissProgress checks for that so
	 * it can run late.
	 */
	private ActivityBaseUtils host() {
		return (ActivityBaseUtils) getActivity();
	}

	public void toast(String msg) {
		host().toast(msg);
	}

	public void showProgressDialog(String msg) {
		host().showProgressDialog(msg);
	}

	public void dismissProgress() {
		if (host() != null) {
			host().dismissProgress();
		}
	}

	public void startWindow(Class<?> cls) {
		host().startWindow(cls);
	}

	public void startWindow(Intent intent) {
		host().startWindow(intent);
	}

}
