/*
 * Application base that stores itself as a static singleton when created, then initializes the
 * shared-preference, image-option, image-loader and Volley helpers. Each helper receives the
 * context a subclass returns from getApplicationConext. Subclasses also supply two update URL
 * strings and can read the installed version name.
 */
package com.wt.framework.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Application基类
 */
public abstract class ApplicationUtils extends Application{
	private static ApplicationUtils sUpApp;

	/**
	 * Returns null until onCreate has run.
	 */
	public static ApplicationUtils getInstance(){
		return sUpApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		sUpApp = this;

		//初始化sp
		SharedPreferencesUtils.init(getApplicationConext());
		//初始化图片配置
		ImageOptionsUtils.init(getApplicationConext());
		//初始化图片加载
		ImageLoaderUtils.init(getApplicationConext());
		//初始化Volley
		VolleyUtils.init(getApplicationConext());
	}

	/**
	 * 获取本地版本号
	 * @return
	 */
	public String getVersionName() {
		// Stays empty when the package lookup fails, so callers get "" instead of an exception.
		String version = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			Log.e(ActivityBaseUtils.class.getSimpleName(), "getVersionName 解析出错");
		}
		return version;
	}

	/**
	 * 获取ApplicationContext
	 * @return Context
	 */
	public abstract Context getApplicationConext();

	/**
	 * 更新接口（获取更新路径的接口）
	 * @return String
	 */
	public abstract String wtUpdateAgentUrl();

	/**
	 * 更新路径接口 (获取更新路径的接口)
	 * @return String
	 */
	public abstract String wtUpdatePathUrl();

}
