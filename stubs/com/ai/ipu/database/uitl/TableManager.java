package com.ai.ipu.database.uitl;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's framework: reads a table's columns from the JDBC metadata.
 */
public final class TableManager {
	private TableManager() {
	}

	public static TableEntity takeTableEntity(String dataSourceName, String tableName) throws IOException, SQLException {
		Map<String, ColumnEntity> columns = new HashMap<String, ColumnEntity>();
		try (Connection conn = SqlSessionManager.openConnection(dataSourceName);
				ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, tableName, null)) {
			while (rs.next()) {
				columns.put(rs.getString("COLUMN_NAME").toUpperCase(),
						new ColumnEntity(rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE")));
			}
		}
		if (columns.isEmpty()) {
			throw new SQLException("table not found: " + tableName);
		}
		return new TableEntity(columns);
	}
}
