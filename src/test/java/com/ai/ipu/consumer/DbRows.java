package com.ai.ipu.consumer;

import com.ai.ipu.consumer.config.CommonConfig;
import com.ai.ipu.database.conn.SqlSessionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reads rows back from the MariaDB that services.sh starts, and waits for consumers to write them.
 */
public final class DbRows {
    private DbRows() {
    }

    /** The first row of a query, or null when there is none. */
    public static Object[] row(String sql, Object... params) throws Exception {
        try (Connection conn = SqlSessionManager.openConnection(CommonConfig.getDataSource());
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

    /** A message of both configured topics, for this user. */
    public static String message(String user) {
        return user + "###1500000000000###x";
    }

    /** Polls for up to 30 s until the table has at least that many rows of the user; gives their count. */
    public static long await(String table, String user, long expected) throws Exception {
        long count = count(table, user);
        for (int i = 0; i < 60 && count < expected; i++) {
            Thread.sleep(500);
            count = count(table, user);
        }
        return count;
    }

    /**
     * Consumers start at the latest offset: sends a message each second until one becomes a row,
     * so that what is sent next is read.
     */
    public static void warmUp(Consumer<String> send, String table) throws Exception {
        String user = "w" + System.nanoTime();
        for (int i = 0; i < 90 && count(table, user) == 0; i++) {
            send.accept(message(user));
            Thread.sleep(1000);
        }
        assertTrue("nothing consumed into " + table, count(table, user) > 0);
    }

    /**
     * Once both topics are read, two messages sent (topic, message) to each become two
     * rows of the topic's table.
     */
    public static void assertEachTopicConsumed(BiConsumer<String, String> send) throws Exception {
        warmUp(message -> send.accept("login", message), "login_log");
        warmUp(message -> send.accept("visit", message), "visit_log");
        String user = "e" + System.nanoTime();
        for (int i = 0; i < 2; i++) {
            send.accept("login", message(user));
            send.accept("visit", message(user));
        }
        assertEquals(2, await("login_log", user, 2));
        assertEquals(2, await("visit_log", user, 2));
    }
}
