/*
 * Turns one consumed message, either a delimited string or a JSON object, into a parameterized
 * insert for the table configured for its log type, and runs it. saveBehaviorLog(int, ...) takes
 * the topic's column layout and table from CommonConfig. prepareInsert pairs each column with a
 * value, formatted from the table's cached column metadata, and executeInsert runs and commits the
 * statement. isInvalidConsumerConfig checks the same lookups that saveBehaviorLog(int, ...) makes
 * without guards, so it should run first.
 */
package com.ai.ipu.consumer.common;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.consumer.config.CommonConfig;
import com.ai.ipu.consumer.util.ConsumerConstant;
import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.TableManager;
import com.alibaba.fastjson.JSONObject;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class ConsumerManager {
	private static final ILogger LOGGER = IpuLoggerFactory.createLogger(ConsumerManager.class);
	/**
	 * Table metadata keyed by table name; entries are added on first use and never removed.
	 */
	private static Map<String, TableEntity> tableEntityMap = new ConcurrentHashMap<String, TableEntity>();

	private ConsumerManager() {
	}

	/**
	 * Logs the reason and returns true at the first failed check; e.g. with three tables, logType
	 * 3 fails the first check.
	 */
	public static boolean isInvalidConsumerConfig(int logType) {
		String[] topics = CommonConfig.getTopics();
		String[] tables = CommonConfig.getTables();
		if (logType >= tables.length) {
			LOGGER.error("日志类别与数据库表列表不相符，请检查配置文件common");
			return true;
		}

		if (topics.length != tables.length) {
			LOGGER.error("topic列表和数据库表列表不相符，请检查配置文件common");
			return true;
		}

		String messageStyle = CommonConfig.getMessageStyle(CommonConfig.getTopics()[logType]);
		if(StringUtils.isEmpty(messageStyle)){
			LOGGER.error("消息格式为空，请检查配置文件common");
			return true;
		}
		if (StringUtils.isEmpty(CommonConfig.getTables()[logType])) {
			LOGGER.error("消息对应的数据库表为空，请检查配置文件common");
			return true;
		}
		return false;
	}

	public static void saveBehaviorLog(int logType, String message) {
        saveBehaviorLog(logType, message, "create_time");
	}

	/**
	 * The message and the topic's message style are split on the same separator, so the n-th value
	 * matches the n-th column name.
	 */
	public static void saveBehaviorLog(int logType, String message, String dateColumn) {
		String[] messages = message.split(ConsumerConstant.MESSAGE_SPLIT_STRING);

		String columnStr = CommonConfig.getMessageStyle(CommonConfig.getTopics()[logType]);
		String[] columns = columnStr.split(ConsumerConstant.MESSAGE_SPLIT_STRING);
		String tableName = CommonConfig.getTables()[logType];

		saveBehaviorLog(messages, columns, dateColumn, tableName);
	}

	public static void saveBehaviorLog(String[] messages, String[] columns, String dateColumn, String tableName) {
		PrepareInsert prepareInsert = prepareInsert(messages, columns, dateColumn, tableName);
		if (prepareInsert != null) {
			executeInsert(prepareInsert.getSql(), prepareInsert.getValueSql(), prepareInsert.getParam());
		}
	}

	public static void saveBehaviorLog(JSONObject dataJson, String[] columns, String dateColumn, String tableName) {
		PrepareInsert prepareInsert = prepareInsert(dataJson, columns, dateColumn, tableName);
		if (prepareInsert != null) {
			executeInsert(prepareInsert.getSql(), prepareInsert.getValueSql(), prepareInsert.getParam());
		}
	}

	/**
	 * Returns null only for a source that is neither a String array nor a JSONObject; the
	 * parameter map is keyed by trimmed column name.
	 */
	private static PrepareInsert prepareInsert(Object sourceData, String[] columns, String dateColumn, String tableName) {
		StringBuilder sql = new StringBuilder();
		StringBuilder valueSql = new StringBuilder();
		Map<String, Object> param = new HashMap<>(16);
		JSONObject sourceDataJson = null;
		String[] sourceDataArray = null;
		// sourceDataArray类型标识为0，sourceDataJson类型标识为1
		int flag = -1;

		if (sourceData instanceof String[]) {
			sourceDataArray = (String[]) sourceData;
			flag = 0;
		} else if (sourceData instanceof JSONObject) {
			sourceDataJson = (JSONObject) sourceData;
			flag = 1;
		} else {
			LOGGER.error("Unsupported Source Data.");
			return null;
		}

		sql.append("insert into ").append(tableName).append(" (");
		valueSql.append(" values (");
		Object value = null;
		String columnName = null;
		for (int i = 0; i < columns.length; i++) {
			// A column that throws is logged and left out of the insert, and the loop moves on to the
			// next column. Its name is only appended once its value is, so both lists stay paired.
			try {
				columnName = columns[i];

				if (flag == 0) {
					// If the array is shorter than the column list, the index error is caught
					// below and that column is skipped.
					value = sourceDataArray[i];

				} else {
					// Column CREATE_TIME reads JSON key createTime.
					value = sourceDataJson.get(separatorToCamel(columnName, '_'));

				}

				// 取出每列的属性，如果是日期，且存入的为时间戳，进行格式化
				ColumnEntity columnEntity = getTableColumnsByTableName(tableName).getColumns()
						.get(columnName.toUpperCase());
				// Metadata is keyed by upper-case column name; an unknown column or unloaded table
				// throws here, so that column is skipped.
				int type = columnEntity.getType();
				int size = columnEntity.getSize();
				// Only all-digit values are taken as millisecond epochs and divided by 1000 in
				// SQL, e.g. 1500 becomes 1.5 seconds; -1 or 12.5 is bound as is.
				if (value != null && type == Types.TIMESTAMP && value.toString().matches("\\d+")) {
					valueSql.append("FROM_UNIXTIME(#{").append(columnName.trim()).append("}/1000,'%Y-%m-%d %H:%i:%s')")
							.append(",");

				} else if (value != null && (type == Types.VARCHAR || type == Types.LONGVARCHAR)) {
					// For a VARCHAR of size 10, a 12-character value keeps its first 10
					// characters.
					valueSql.append("#{").append(columnName.trim()).append("}").append(",");
					// 如果string的value长度大于数据库里定义的field的size，设置为size，防止报错字符串太长
					value = value.toString().length() > size ? value.toString().substring(0, size) : value.toString();

				} else {
					valueSql.append("#{").append(columnName.trim()).append("}").append(",");
				}
				sql.append(columnName).append(",");
				param.put(columnName.trim(), value);

			} catch (Exception e) {
				LOGGER.error("数据转换异常。" + columnName + "[" + value + "]", e);
			}
		}

		// Each column above leaves a trailing comma, so the date column closes both lists; it is
		// added even when no data column made it in.
		sql.append(dateColumn).append(")");
		valueSql.append("FROM_UNIXTIME(#{").append(dateColumn).append("}/1000,'%Y-%m-%d %H:%i:%s')").append(")");
		// Current time in milliseconds, divided by 1000 in the values clause.
		param.put(dateColumn, System.currentTimeMillis());

		return new PrepareInsert(sql.toString(), valueSql.toString(), param);
	}

	/**
	 * Builds a new SqlDao per insert; failures are rolled back and logged, not rethrown, so
	 * callers cannot tell whether the row was written.
	 */
	private static void executeInsert(String sql, String valueSql, Map<String, Object> param) {
		try {
			// 获取数据库连接池
			SqlDao dao = new SqlDao(CommonConfig.getDataSource());
			LOGGER.debug("sql=" + sql + " " + valueSql);
			// 执行数据库插入操作
			int result = dao.executeUpdate(sql + valueSql, param);
			LOGGER.debug("result=" + result);
			SqlSessionManager.commitAll();

		} catch (Exception e) {
			SqlSessionManager.rollbackAll();
			// 打印异常，程序继续
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * 根据表名查询表字段
	 */
	public static TableEntity getTableColumnsByTableName(String tableName) {
		// A failed load is logged and not cached, so this call returns null and the next call
		// tries again.
		if (null == tableEntityMap.get(tableName)) {
			try {
				String connName = CommonConfig.getDataSource();
				TableEntity tableEntity = TableManager.takeTableEntity(connName, tableName);
				tableEntityMap.put(tableName, tableEntity);
			} catch (Exception e) {
				e.printStackTrace();
				LOGGER.error("根据表名获取表结构异常，表名：" + tableName);
			}
		}
		return tableEntityMap.get(tableName);
	}

	/**
	 * createTime with '_' gives create_time; null or blank input gives an empty string.
	 */
	public static String camelToSeparator(String source, char separator) {
		if (source == null || "".equals(source.trim())) {
			return "";
		}

		int len = source.length();
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char c = source.charAt(i);
			if (Character.isUpperCase(c)) {
				sb.append(separator);
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Drops each separator, upper-cases the next character and lower-cases the rest: CREATE_TIME
	 * with '_' gives createTime.
	 */
	public static String separatorToCamel(String key, char separator) {
		if (key == null || "".equals(key.trim())) {
			return "";
		}

		int len = key.length();
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char c = key.charAt(i);
			if (separator == c) {
				char c1 = key.charAt(++i);
				sb.append(Character.toUpperCase(c1));
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps the column part and values part apart so they can be built side by side, then joined
	 * in executeInsert.
	 */
	static class PrepareInsert {

		private String sql;

		private String valueSql;

		private Map<String, Object> param;

		PrepareInsert(String sql, String valueSql, Map<String, Object> param) {
			this.sql = sql;
			this.valueSql = valueSql;
			this.param = param;
		}

		public String getSql() {
			return sql;
		}

		public void setSql(String sql) {
			this.sql = sql;
		}

		public String getValueSql() {
			return valueSql;
		}

		public void setValueSql(String valueSql) {
			this.valueSql = valueSql;
		}

		public Map<String, Object> getParam() {
			return param;
		}

		public void setParam(Map<String, Object> param) {
			this.param = param;
		}

	}
}
