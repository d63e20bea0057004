package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.conn.SqlSessionManager;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's framework: runs SQL with #{name} parameters in the thread's open
 * session of a data source.
 */
public class SqlDao {
	private static final Pattern PARAMETER = Pattern.compile("#\\{([^}]+)}");
	private final String dataSourceName;

	public SqlDao(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public int executeUpdate(String sql, Map<String, Object> param) throws IOException, SQLException {
		List<Object> values = new ArrayList<Object>();
		String jdbcSql = PARAMETER.matcher(sql).replaceAll(match -> {
			values.add(param.get(match.group(1)));
			return "?";
		});
		try (PreparedStatement statement = SqlSessionManager.getSession(dataSourceName).prepareStatement(jdbcSql)) {
			for (int i = 0; i < values.size(); i++) {
				statement.setObject(i + 1, values.get(i));
			}
			return statement.executeUpdate();
		}
	}
}
