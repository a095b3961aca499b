/*
 * Null-tolerant emptiness checks for any CharSequence; text made only of whitespace counts as not
 * empty.
 */
package com.wt.framework.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

}
