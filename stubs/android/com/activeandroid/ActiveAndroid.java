// Replacement for ActiveAndroid (com.activeandroid, not served): opens the SQLite database of the
// Model classes; each class gets its table (CREATE TABLE IF NOT EXISTS) on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public final class ActiveAndroid {

	private static final String DB_NAME = "Application.db";
	private static SQLiteDatabase sDatabase;
	private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();

	private ActiveAndroid() {
	}

	/** Opens (or reopens) the database of this application. */
	public static synchronized void initialize(Context context) {
		if (sDatabase != null && sDatabase.isOpen()) {
			sDatabase.close();
		}
		sTables.clear();
		sDatabase = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (sDatabase == null) {
			throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
		}
		return sDatabase;
	}

	/** The table of the class, created in the database if it is not there yet. */
	public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
		TableInfo info = sTables.get(type);
		if (info == null) {
			info = new TableInfo(type);
			getDatabase().execSQL(info.createSql());
			sTables.put(type, info);
		}
		return info;
	}
}
