/*
 * Part of the stand-in for the LitePal library (org.litepal.crud, not served by any registry here):
 * the table of one bean class, its columns read from the class's stored fields, and the SQL that
 * DataSupport and Query run on it. Values always go in as bound parameters.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one cached Table per bean class. Its columns are the non-static, non-transient,
 * non-synthetic fields of the class and of its superclasses below DataSupport. Only fields of type
 * long, int, boolean, float, double or String are kept. When two fields share a name regardless of
 * case, the subclass's field wins. A field named id, in any case, becomes the row key rather than
 * a column. Unlike LitePal, which also maps types such as java.util.Date, other field types are
 * silently dropped in this stub. open() runs CREATE TABLE IF NOT EXISTS once per database handle,
 * so a table already on disk gets no added columns. Insert, update and select bind and read values
 * by position in that same column list.
 */
final class Table {
	private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();
	/** Tables made on sMadeOn; cleared when Connector hands out another database. */
	private static final Set<String> sMade = new HashSet<String>();
	private static SQLiteDatabase sMadeOn;

	private final String name;
	private final List<Field> columns = new ArrayList<Field>();
	private Field idField;

	static synchronized Table of(Class<?> modelClass) {
		Table table = TABLES.get(modelClass);
		if (table == null) {
			table = new Table(modelClass);
			TABLES.put(modelClass, table);
		}
		return table;
	}

	private Table(Class<?> modelClass) {
		name = modelClass.getSimpleName();
		Set<String> seen = new HashSet<String>();
		for (Class<?> k = modelClass; k != null && k != DataSupport.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int mod = f.getModifiers();
				String key = f.getName().toLowerCase(Locale.ROOT);
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| sqlType(f.getType()) == null || !seen.add(key)) {
					continue;
				}
				f.setAccessible(true);
				if (key.equals("id")) {
					idField = f;
				} else {
					columns.add(f);
				}
			}
		}
	}

	private static String sqlType(Class<?> type) {
		if (type == long.class || type == int.class || type == boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == double.class) {
			return "REAL";
		}
		if (type == String.class) {
			return "TEXT";
		}
		return null;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/**
	 * The database, with this table made on it.
	 */
	SQLiteDatabase open() {
		synchronized (Table.class) {
			SQLiteDatabase db = Connector.getDatabase();
			if (db != sMadeOn) {
				sMade.clear();
				sMadeOn = db;
			}
			if (!sMade.contains(name)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
						.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field f : columns) {
					sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
				}
				db.execSQL(sql.append(')').toString());
				sMade.add(name);
			}
			return db;
		}
	}

	/**
	 * Marks the bean as the row with this id, in its "id" field too.
	 */
	void setId(DataSupport bean, long id) {
		bean.setBaseObjId(id);
		if (idField == null) {
			return;
		}
		try {
			if (idField.getType() == int.class) {
				idField.setInt(bean, (int) id);
			} else if (idField.getType() == long.class) {
				idField.setLong(bean, id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	long insert(SQLiteDatabase db, DataSupport bean) {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(name));
		if (columns.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < columns.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(quote(columns.get(i).getName()));
				marks.append(i == 0 ? "?" : ", ?");
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		SQLiteStatement statement = db.compileStatement(sql.toString());
		try {
			bindFields(statement, bean);
			long id = statement.executeInsert();
			if (id <= 0) {
				throw new SQLException("insert into " + name + " failed");
			}
			return id;
		} finally {
			statement.close();
		}
	}

	int update(SQLiteDatabase db, DataSupport bean, long id) {
		if (columns.isEmpty()) {
			return 0;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(name)).append(" SET ");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(quote(columns.get(i).getName())).append(" = ?");
		}
		SQLiteStatement statement = db.compileStatement(sql.append(" WHERE id = ?").toString());
		try {
			bindFields(statement, bean);
			statement.bindLong(columns.size() + 1, id);
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	int delete(SQLiteDatabase db, String where, String[] args) {
		String sql = "DELETE FROM " + quote(name) + (where == null ? "" : " WHERE " + where);
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			if (args != null) {
				statement.bindAllArgsAsStrings(args);
			}
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	<T> List<T> select(SQLiteDatabase db, Class<T> modelClass, String where, String[] args, String orderBy) {
		String sql = "SELECT * FROM " + quote(name) + (where == null ? "" : " WHERE " + where)
				+ (orderBy == null ? "" : " ORDER BY " + orderBy);
		List<T> rows = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			int[] index = new int[columns.size()];
			for (int i = 0; i < index.length; i++) {
				index[i] = cursor.getColumnIndexOrThrow(columns.get(i).getName());
			}
			int idIndex = cursor.getColumnIndexOrThrow("id");
			while (cursor.moveToNext()) {
				T bean = constructor.newInstance();
				for (int i = 0; i < index.length; i++) {
					if (!cursor.isNull(index[i])) {
						readField(cursor, index[i], columns.get(i), bean);
					}
				}
				setId((DataSupport) bean, cursor.getLong(idIndex));
				rows.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot load " + modelClass.getName(), e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	private void bindFields(SQLiteStatement statement, Object bean) {
		try {
			for (int i = 0; i < columns.size(); i++) {
				Object value = columns.get(i).get(bean);
				if (value == null) {
					statement.bindNull(i + 1);
				} else if (value instanceof Boolean) {
					statement.bindLong(i + 1, (Boolean) value ? 1 : 0);
				} else if (value instanceof Float || value instanceof Double) {
					statement.bindDouble(i + 1, ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					statement.bindLong(i + 1, ((Number) value).longValue());
				} else {
					statement.bindString(i + 1, (String) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void readField(Cursor cursor, int index, Field f, Object bean)
			throws IllegalAccessException {
		Class<?> type = f.getType();
		if (type == long.class) {
			f.setLong(bean, cursor.getLong(index));
		} else if (type == int.class) {
			f.setInt(bean, cursor.getInt(index));
		} else if (type == boolean.class) {
			f.setBoolean(bean, cursor.getInt(index) != 0);
		} else if (type == float.class) {
			f.setFloat(bean, cursor.getFloat(index));
		} else if (type == double.class) {
			f.setDouble(bean, cursor.getDouble(index));
		} else {
			f.set(bean, cursor.getString(index));
		}
	}
}
