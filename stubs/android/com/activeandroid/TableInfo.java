// Replacement for ActiveAndroid (com.activeandroid, not served): the table of a Model class, read from
// its @Table and @Column annotations; maps the columns between SQLite and the fields.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {

	static final String ID = "Id";

	private final Class<? extends Model> mType;
	private final String mTableName;
	private final List<Field> mFields = new ArrayList<>();
	private final List<String> mColumns = new ArrayList<>();

	TableInfo(Class<? extends Model> type) {
		mType = type;
		Table table = type.getAnnotation(Table.class);
		mTableName = table != null ? table.name() : type.getSimpleName();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					field.setAccessible(true);
					mFields.add(field);
					// The annotation's name is used as written here, whereas ActiveAndroid falls
					// back to the field's name when that name is empty.
					mColumns.add(column.name());
				}
			}
		}
	}

	public String getTableName() {
		return mTableName;
	}

	String createSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mTableName)
				.append("\" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 0; i < mFields.size(); i++) {
			Class<?> t = mFields.get(i).getType();
			String type = t == String.class ? "TEXT"
					: (t == double.class || t == Double.class || t == float.class || t == Float.class) ? "REAL" : "INTEGER";
			sql.append(", \"").append(mColumns.get(i)).append("\" ").append(type);
		}
		return sql.append(')').toString();
	}

	/** INSERT of all columns, values as ? parameters in field order. */
	String insertSql() {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String column : mColumns) {
			names.append(names.length() > 0 ? ", \"" : "\"").append(column).append('"');
			marks.append(marks.length() > 0 ? ", ?" : "?");
		}
		return "INSERT INTO \"" + mTableName + "\" (" + names + ") VALUES (" + marks + ")";
	}

	/** UPDATE of all columns of one row, values as ? parameters in field order, then the id. */
	String updateSql() {
		StringBuilder sets = new StringBuilder();
		for (String column : mColumns) {
			sets.append(sets.length() > 0 ? ", \"" : "\"").append(column).append("\" = ?");
		}
		return "UPDATE \"" + mTableName + "\" SET " + sets + " WHERE " + ID + " = ?";
	}

	/** Binds the field values of the model to the statement's parameters 1..n. */
	void bind(SQLiteStatement statement, Model model) {
		try {
			for (int i = 0; i < mFields.size(); i++) {
				Object value = mFields.get(i).get(model);
				int index = i + 1;
				if (value == null) {
					statement.bindNull(index);
				} else if (value instanceof Double || value instanceof Float) {
					statement.bindDouble(index, ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					statement.bindLong(index, ((Number) value).longValue());
				} else if (value instanceof Boolean) {
					statement.bindLong(index, (Boolean) value ? 1 : 0);
				} else {
					statement.bindString(index, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	int columnCount() {
		return mFields.size();
	}

	/** A new model of the class filled from the cursor's current row. */
	@SuppressWarnings("unchecked")
	public <T extends Model> T load(Cursor cursor) {
		try {
			Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
			constructor.setAccessible(true);
			Model model = constructor.newInstance();
			model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
			for (int i = 0; i < mFields.size(); i++) {
				int index = cursor.getColumnIndex(mColumns.get(i));
				Field field = mFields.get(i);
				Class<?> t = field.getType();
				if (index < 0 || cursor.isNull(index)) {
					if (!t.isPrimitive()) {
						field.set(model, null);
					}
				} else if (t == String.class) {
					field.set(model, cursor.getString(index));
				} else if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (t == double.class || t == Double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (t == float.class || t == Float.class) {
					field.set(model, cursor.getFloat(index));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				}
			}
			return (T) model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
