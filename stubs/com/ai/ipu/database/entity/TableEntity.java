package com.ai.ipu.database.entity;

import java.util.Map;

/**
 * Stand-in for the maker's framework: a table's columns keyed by upper-case name.
 */
public class TableEntity {
	private final Map<String, ColumnEntity> columns;

	public TableEntity(Map<String, ColumnEntity> columns) {
		this.columns = columns;
	}

	public Map<String, ColumnEntity> getColumns() {
		return columns;
	}
}
