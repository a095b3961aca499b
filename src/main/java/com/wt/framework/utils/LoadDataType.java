/*
 * Three constants naming how a list load was triggered; the enum has no fields or methods.
 */
package com.wt.framework.utils;

/**
 * 列表加载方式：首次加载、下拉刷新、上拉加载更多
 */
public enum LoadDataType {
	FirstLoad, RefreshLoad, MoreLoad
}
