package com.ai.ipu.consumer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Reads rows back from the MariaDB that services.sh starts.
 */
public final class DbRows {
    private DbRows() {
    }

    /** The first row of a query, or null when there is none. */
    public static Object[] row(String sql, Object... params) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/consumer", "consumer", "consumer");
                PreparedStatement statement = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            ResultSet rs = statement.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Object[] row = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = rs.getObject(i + 1);
            }
            return row;
        }
    }

    /** How many rows of the table have this user_name. */
    public static long count(String table, String userName) throws Exception {
        return ((Number) row("select count(*) from " + table + " where user_name = ?", userName)[0]).longValue();
    }
}
