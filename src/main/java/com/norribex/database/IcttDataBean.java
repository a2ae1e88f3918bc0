package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal table of ICTT rows; FileDataBean lists them.
 */
public class IcttDataBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Set by LitePal when the row is saved or loaded. */
	private long id;

	public long getId() {
		return id;
	}
}
