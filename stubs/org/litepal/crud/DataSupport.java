/*
 * Stand-in for the LitePal library's org.litepal.crud.DataSupport (not served by any registry here),
 * with the members the app calls. Each bean class that extends it is a table of the same name in the
 * database of tablemanager.Connector, with a column per stored field (long, int, float, double,
 * boolean, String; static, transient and list fields are not stored) and the row id in its "id"
 * field. Conditions are the caller's SQL text, and the values they name are bound as parameters.
 */
package org.litepal.crud;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

public class DataSupport {
	/** Row id once this object has been saved or loaded, 0 before. */
	private long baseObjId;

	/**
	 * Inserts this object, or updates its row once it is saved. False when the database refuses it.
	 */
	public synchronized boolean save() {
		try {
			saveThrows();
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * As save(), but a refusal of the database is thrown as SQLException.
	 */
	public synchronized void saveThrows() {
		Table table = Table.of(getClass());
		SQLiteDatabase db = table.open();
		if (isSaved()) {
			table.update(db, this, baseObjId);
		} else {
			table.setId(this, table.insert(db, this));
		}
	}

	/**
	 * Writes the stored fields of this object into the row with this id. Returns the rows changed.
	 */
	public synchronized int update(long id) {
		Table table = Table.of(getClass());
		return table.update(table.open(), this, id);
	}

	/**
	 * Deletes the row of this object if it is saved. Returns the rows deleted.
	 */
	public synchronized int delete() {
		if (!isSaved()) {
			return 0;
		}
		int rows = delete(getClass(), baseObjId);
		baseObjId = 0;
		return rows;
	}

	public boolean isSaved() {
		return baseObjId > 0;
	}

	/**
	 * Forgets the row of this object, so that the next save() inserts it as a new row.
	 */
	public void clearSavedState() {
		baseObjId = 0;
	}

	void setBaseObjId(long id) {
		baseObjId = id;
	}

	/**
	 * The row with this id, or null when there is none.
	 */
	public static <T> T find(Class<T> modelClass, long id) {
		List<T> rows = new Query("id = ?", new String[] { String.valueOf(id) }).find(modelClass);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return new Query(null, null).find(modelClass);
	}

	/**
	 * conditions[0] is the where clause with "?" places, the other items are their values in order.
	 */
	public static Query where(String... conditions) {
		if (conditions == null || conditions.length == 0) {
			return new Query(null, null);
		}
		return new Query(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
	}

	public static Query order(String column) {
		return new Query(null, null).order(column);
	}

	/**
	 * Deletes the rows matching the conditions (as in where), or every row without conditions.
	 * Returns the rows deleted.
	 */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		Table table = Table.of(modelClass);
		if (conditions == null || conditions.length == 0) {
			return table.delete(table.open(), null, null);
		}
		return table.delete(table.open(), conditions[0],
				Arrays.copyOfRange(conditions, 1, conditions.length));
	}

	public static int delete(Class<?> modelClass, long id) {
		Table table = Table.of(modelClass);
		return table.delete(table.open(), "id = ?", new String[] { String.valueOf(id) });
	}
}
