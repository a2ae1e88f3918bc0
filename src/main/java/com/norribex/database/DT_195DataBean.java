package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal table of DT-195 rows of a data file, looked up by fileId.
 */
public class DT_195DataBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Set by LitePal when the row is saved or loaded. */
	private long id;
	private String fileId;

	public long getId() {
		return id;
	}
}
