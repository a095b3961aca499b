/*
 * Static wrapper over one private preferences file; init must run first, because every method
 * reads mSp. Booleans are stored directly, string lists as JSON array text, and the current user
 * as Java-serialized bytes in Base64. Every write uses apply, which returns before the disk write
 * finishes.
 */
package com.wt.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences帮助类
 */
public class SharedPreferencesUtils {

	private SharedPreferencesUtils() {
	}

	private static final String SP_NAME = "wt_framework";
	private static final String KEY_CURRENT_USER = "CURRENT_USER_INFO";
	private static SharedPreferences mSp;

	/**
	 * ApplicationUtils.onCreate 调用
	 */
	public static void init(Context context) {
		mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key) {
		// A missing key reads as false.
		return mSp.getBoolean(key, false);
	}

	public static void setBoolean(String key, boolean value) {
		mSp.edit().putBoolean(key, value).apply();
	}

	/**
	 * 字符串列表，以JSON数组保存；没有时返回空列表
	 */
	public static List<String> getStringArray(String key) {
		List<String> list = new ArrayList<>();
		try {
			// A missing key reads as "[]" and gives an empty list; malformed text is logged and
			// also yields an empty list.
			JSONArray array = new JSONArray(mSp.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			Log.e(SharedPreferencesUtils.class.getSimpleName(), "getStringArray 解析出错");
		}
		return list;
	}

	public static void saveStringArray(String key, List<String> list) {
		// The JSONArray keeps list order, so getStringArray returns the items in the order saved.
		mSp.edit().putString(key, new JSONArray(list).toString()).apply();
	}

	/**
	 * 插入到最前面（如搜索记录），已有的相同项先移除
	 */
	public static void insertStringArray(String key, String value) {
		List<String> list = getStringArray(key);
		// Moves an existing entry to the front instead of duplicating it; for example, ["x","y"]
		// after inserting "y" becomes ["y","x"].
		list.remove(value);
		list.add(0, value);
		saveStringArray(key, list);
	}

	/**
	 * After removal, getStringArray returns an empty list for this key.
	 */
	public static void clearStringArray(String key) {
		mSp.edit().remove(key).apply();
	}

	/**
	 * 当前登录用户，保存时序列化为Base64文本，没有时返回null
	 */
	public static Object getCurrentUserInfo() {
		// A null default means nothing was ever saved; decode and class errors also end in null
		// after logging.
		String data = mSp.getString(KEY_CURRENT_USER, null);
		if (data == null) {
			return null;
		}
		try {
			// NO_WRAP matches the flag used when saving.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			Object user = in.readObject();
			in.close();
			return user;
		} catch (Exception e) {
			Log.e(SharedPreferencesUtils.class.getSimpleName(), "getCurrentUserInfo 解析出错");
			return null;
		}
	}

	/**
	 * @param user 需实现 Serializable
	 */
	public static void setCurrentUserInfo(Object user) {
		// Serialization failures, such as a non-Serializable object, are logged and leave the
		// stored user unchanged; passing null stores a null that reads back as null.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(user);
			out.close();
			mSp.edit().putString(KEY_CURRENT_USER, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (Exception e) {
			Log.e(SharedPreferencesUtils.class.getSimpleName(), "setCurrentUserInfo 保存出错");
		}
	}

}
