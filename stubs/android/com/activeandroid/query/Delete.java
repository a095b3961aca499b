// Replacement for ActiveAndroid (com.activeandroid, not served): start of a DELETE query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
