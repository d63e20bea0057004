package com.ai.ipu.database.conn;

import com.ai.ipu.basic.file.PropertiesHelper;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's framework: one open JDBC session per data source and thread, ended by
 * commitAll or rollbackAll. Data sources are read from database.properties
 * (name.url, name.user, name.password).
 */
public final class SqlSessionManager {
	private static final ILogger LOGGER = IpuLoggerFactory.createLogger(SqlSessionManager.class);
	private static final ThreadLocal<Map<String, Connection>> SESSIONS = ThreadLocal.withInitial(HashMap::new);

	private SqlSessionManager() {
	}

	public static Connection openConnection(String dataSourceName) throws IOException, SQLException {
		PropertiesHelper config = new PropertiesHelper("database.properties");
		return DriverManager.getConnection((String) config.get(dataSourceName + ".url"),
				(String) config.get(dataSourceName + ".user"), (String) config.get(dataSourceName + ".password"));
	}

	public static Connection getSession(String dataSourceName) throws IOException, SQLException {
		Connection session = SESSIONS.get().get(dataSourceName);
		if (session == null) {
			session = openConnection(dataSourceName);
			session.setAutoCommit(false);
			SESSIONS.get().put(dataSourceName, session);
		}
		return session;
	}

	public static void commitAll() throws SQLException {
		for (Connection session : SESSIONS.get().values()) {
			session.commit();
		}
	}

	/**
	 * Rolls back and closes this thread's sessions, so a broken connection is not used again.
	 */
	public static void rollbackAll() {
		for (Connection session : SESSIONS.get().values()) {
			try (Connection closing = session) {
				closing.rollback();
			} catch (SQLException e) {
				LOGGER.error("rollback failed", e);
			}
		}
		SESSIONS.get().clear();
	}
}
