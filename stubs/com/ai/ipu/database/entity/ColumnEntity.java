package com.ai.ipu.database.entity;

/**
 * Stand-in for the maker's framework: a column's java.sql.Types type and size.
 */
public class ColumnEntity {
	private final int type;
	private final int size;

	public ColumnEntity(int type, int size) {
		this.type = type;
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public int getSize() {
		return size;
	}
}
