// Replacement for ActiveAndroid (com.activeandroid, not served): base of the classes stored in SQLite,
// one row per object; the row id is the column Id.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class Model {

	private Long mId;

	public final Long getId() {
		return mId;
	}

	final void setId(long id) {
		mId = id;
	}

	/** Inserts the object, or updates its row when it has one already. */
	public final void save() {
		TableInfo info = ActiveAndroid.getTableInfo(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		if (mId != null) {
			SQLiteStatement update = db.compileStatement(info.updateSql());
			try {
				info.bind(update, this);
				update.bindLong(info.columnCount() + 1, mId);
				if (update.executeUpdateDelete() > 0) {
					return;
				}
			} finally {
				update.close();
			}
		}
		SQLiteStatement insert = db.compileStatement(info.insertSql());
		try {
			info.bind(insert, this);
			mId = insert.executeInsert();
		} finally {
			insert.close();
		}
	}
}
