/*
 * Tests ConsumerManager directly against the database. It saves a ###-separated message or a JSON
 * object and reads the row back with DbRows.row. It also reads table columns, converts names
 * between camel case and separators, and checks each topic's settings. Every test uses a user name
 * made unique with System.nanoTime, so rows left by earlier runs cannot match.
 */
package com.ai.ipu.consumer.common;

import static com.ai.ipu.consumer.DbRows.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.consumer.config.CommonConfig;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;
import com.alibaba.fastjson.JSONObject;

import java.sql.Types;
import java.util.Map;

import org.junit.Test;

public class ConsumerManagerTest {
	/**
	 * Reads login_time as epoch seconds, then remark, then whether create_time is within a minute
	 * of now, which shows it was filled when the row was saved.
	 */
	private static final String ROW_SQL = "select unix_timestamp(login_time), remark, "
			+ "abs(timestampdiff(second, create_time, now())) < 60 from login_log where user_name = ?";

	@Test
	public void messageBecomesRowWithTimeConvertedAndTextCut() throws Exception {
		String user = "m" + System.nanoTime();
		// Log type 0 writes to login_log: 1500000000000 ms becomes login_time 1500000000 s, and
		// remark keeps only its first 8 characters, abcdefgh.
		ConsumerManager.saveBehaviorLog(0, user + "###1500000000000###abcdefghijk");
		assertArrayEquals(new Object[] { 1500000000L, "abcdefgh", true }, longs(row(ROW_SQL, user)));
	}

	@Test
	public void jsonObjectBecomesRowFromCamelCaseKeys() throws Exception {
		String user = "j" + System.nanoTime();
		JSONObject json = new JSONObject();
		json.put("userName", user);
		json.put("loginTime", 1500000000000L);
		json.put("remark", "abcdefghijk");
		// The keys userName and loginTime are matched to the columns user_name and login_time, and
		// create_time is the column given the save time.
		ConsumerManager.saveBehaviorLog(json, CommonConfig.getTableColumns("login_log"), "create_time", "login_log");
		assertArrayEquals(new Object[] { 1500000000L, "abcdefgh", true }, longs(row(ROW_SQL, user)));
	}

	@Test
	public void columnsThatFailAreLeftOutOfTheRow() throws Exception {
		String user = "s" + System.nanoTime();
		// The message has no third field, so remark stays null while the other columns are still
		// saved.
		ConsumerManager.saveBehaviorLog(0, user + "###1500000000000");
		assertArrayEquals(new Object[] { 1500000000L, null, true }, longs(row(ROW_SQL, user)));

		// visit_log has no column named no_such_column, yet the row is still written with
		// user_name and page.
		ConsumerManager.saveBehaviorLog(new String[] { user, "x", "/home" },
				new String[] { "user_name", "no_such_column", "page" }, "create_time", "visit_log");
		assertEquals("/home", row("select page from visit_log where user_name = ?", user)[0]);
	}

	@Test
	public void tableColumnsAreReadOnceAndUnknownTableGivesNull() {
		TableEntity table = ConsumerManager.getTableColumnsByTableName("login_log");
		Map<String, ColumnEntity> columns = table.getColumns();
		assertEquals(Types.VARCHAR, columns.get("USER_NAME").getType());
		assertEquals(32, columns.get("USER_NAME").getSize());
		assertEquals(Types.TIMESTAMP, columns.get("CREATE_TIME").getType());
		// A second lookup returns the same TableEntity, so the columns are cached after the first
		// read.
		assertSame(table, ConsumerManager.getTableColumnsByTableName("login_log"));
		assertNull(ConsumerManager.getTableColumnsByTableName("no_such_table"));
	}

	@Test
	public void namesConvertBetweenCamelCaseAndSeparator() {
		assertEquals("user_name", ConsumerManager.camelToSeparator("userName", '_'));
		// A leading capital also gets a separator, and blank input gives an empty string.
		assertEquals("_name", ConsumerManager.camelToSeparator("Name", '_'));
		assertEquals("", ConsumerManager.camelToSeparator(" ", '_'));
		assertEquals("userName", ConsumerManager.separatorToCamel("USER_NAME", '_'));
		assertEquals("", ConsumerManager.separatorToCamel(null, '_'));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void consumerConfigIsCheckedPerTopic() {
		assertFalse(ConsumerManager.isInvalidConsumerConfig(1));
		assertTrue(ConsumerManager.isInvalidConsumerConfig(2));

		// getProMap and getTables hand back the settings in use, so the test changes them in place
		// and restores them in finally so that later tests are unaffected.
		Map<String, Object> proMap = (Map<String, Object>) CommonConfig.getProMap();
		Object style = proMap.remove("message.style.visit");
		try {
			assertTrue(ConsumerManager.isInvalidConsumerConfig(1));
		} finally {
			proMap.put("message.style.visit", style);
		}

		String[] tables = CommonConfig.getTables();
		tables[1] = "";
		try {
			assertTrue(ConsumerManager.isInvalidConsumerConfig(1));
		} finally {
			tables[1] = "visit_log";
		}
	}

	/**
	 * Normalizes the driver's result types for comparison: the timestamp becomes a long and the
	 * 0/1 comparison becomes a boolean.
	 */
	private static Object[] longs(Object[] row) {
		row[0] = ((Number) row[0]).longValue();
		row[2] = ((Number) row[2]).intValue() == 1;
		return row;
	}
}
