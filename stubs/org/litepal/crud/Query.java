/*
 * Part of the stand-in for the LitePal library (org.litepal.crud, not served by any registry here):
 * the query that DataSupport.where(...) and DataSupport.order(...) return, run by find(Class).
 */
package org.litepal.crud;

import java.util.List;

public class Query {
	private final String where;
	private final String[] args;
	private String orderBy;

	Query(String where, String[] args) {
		this.where = where;
		this.args = args;
	}

	/**
	 * The caller's ORDER BY text, e.g. "createTime desc".
	 */
	public Query order(String column) {
		orderBy = column;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		Table table = Table.of(modelClass);
		return table.select(table.open(), modelClass, where, args, orderBy);
	}
}
