// Replacement for ActiveAndroid (com.activeandroid, not served): the FROM part of a Select or Delete.
// The where/orderBy SQL of the caller is used as given; its values are bound as ? parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

	private final Class<? extends Model> mType;
	private final boolean mDelete;
	private String mWhere;
	private Object[] mArgs = new Object[0];
	private String mOrderBy;

	From(Class<? extends Model> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	public From where(String where, Object... args) {
		mWhere = where;
		mArgs = args != null ? args : new Object[0];
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	/** The rows found (a Select), or null after the rows are deleted (a Delete). */
	public <T extends Model> List<T> execute() {
		return run(null);
	}

	/** The first row found, or null. */
	public <T extends Model> T executeSingle() {
		List<T> rows = run("1");
		return rows == null || rows.isEmpty() ? null : rows.get(0);
	}

	private <T extends Model> List<T> run(String limit) {
		TableInfo info = ActiveAndroid.getTableInfo(mType);
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		StringBuilder sql = new StringBuilder(mDelete ? "DELETE FROM \"" : "SELECT * FROM \"")
				.append(info.getTableName()).append('"');
		if (mWhere != null) {
			sql.append(" WHERE ").append(mWhere);
		}
		if (mDelete) {
			db.execSQL(sql.toString(), mArgs);
			return null;
		}
		if (mOrderBy != null) {
			sql.append(" ORDER BY ").append(mOrderBy);
		}
		if (limit != null) {
			sql.append(" LIMIT ").append(limit);
		}
		String[] args = new String[mArgs.length];
		for (int i = 0; i < args.length; i++) {
			args[i] = mArgs[i] == null ? null : mArgs[i].toString();
		}
		List<T> rows = new ArrayList<>();
		Cursor cursor = db.rawQuery(sql.toString(), args);
		try {
			while (cursor.moveToNext()) {
				rows.add(info.<T>load(cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
