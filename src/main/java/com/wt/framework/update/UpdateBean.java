/*
 * Update-check response whose fields Gson fills by reflection. Only path has a setter, and the
 * field names, including update_log, must match the JSON keys.
 */
package com.wt.framework.update;

/**
 * 更新接口返回的数据（Gson解析）
 */
public class UpdateBean {

	private String versionName;   // 最新版本号
	private String path;          // 下载路径
	private long size;            // 文件大小(字节)
	private String update_log;    // 更新内容
	private boolean force;        // 是否强制更新

	public String getVersionName() {
		return versionName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public String getUpdate_log() {
		return update_log;
	}

	public boolean isForce() {
		return force;
	}

}
