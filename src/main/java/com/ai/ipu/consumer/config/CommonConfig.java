/*
 * Reads common.properties once, in the static initializer, into parallel topic and table lists, a
 * topic-to-table map and the raw property map that the other getters read by key. A topicStr
 * system property can narrow the consumed topics to configured ones. If loading throws
 * IOException, it is logged and any field not yet set stays null.
 */
package com.ai.ipu.consumer.config;

import com.ai.ipu.basic.file.PropertiesHelper;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.consumer.util.ConsumerConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommonConfig {
	private static final ILogger LOGGER = IpuLoggerFactory.createLogger(CommonConfig.class);
	private static Map<String, ?> proMap;
	private static String[] topics;
	private static String[] tables;
	private static String[] consumerTopics;
	private static Map<String, String> topicTables = new HashMap<String, String>(16);
	static {
		try {
			PropertiesHelper config = new PropertiesHelper("common.properties");
			String topic = (String) config.get(ConsumerConstant.TOPIC);
			String table = (String) config.get(ConsumerConstant.TABLE);
			topics = topic.split(ConsumerConstant.SPLIT_STRING);
			
			String topicStr = System.getProperty("topicStr");
			LOGGER.debug("指定消费的topic为"+topicStr+ (null!=topicStr && !"".equals(topicStr)?"":", 使用默认的配置。"));
			List<String> topicList = new ArrayList<String>();
			if(null!=topicStr && !"".equals(topicStr)){
				String[] configTopics = topicStr.split(ConsumerConstant.PARAM_SPLIT_STRING);
				for (String s : configTopics) {
					// containsTopic reads topics, so topics must be split before this loop.
					if(containsTopic(s)){
						topicList.add(s);
					}
				}
				// With configured topics A and B and a topicStr listing B and C, only B is kept;
				// if none match, the result is an empty array, which getConsumerTopics returns
				// instead of falling back to all topics.
				consumerTopics = topicList.toArray(new String[0]);
			}

			tables = table.split(ConsumerConstant.SPLIT_STRING);
			proMap = config.getProMap();
			// The map is filled only when both lists have the same length; otherwise it stays
			// empty and getTableByTopic returns null for every topic.
			if (topics != null && tables != null && topics.length == tables.length) {
				for (int i = 0; i < topics.length; i++) {
					topicTables.put(topics[i], tables[i]);
				}
			}
		} catch (IOException e) {
			LOGGER.error("common自定义配置文件未定义", e);
		}
	}

	private CommonConfig() {
	}
	
	public static String getMessageStyle(String topic){
		return (String)proMap.get(ConsumerConstant.PREFIX_MESSAGE_STYLE+topic);
	}

	public static String[] getTableColumns(String tableName){
		String tableColumnsStr = (String)proMap.get(ConsumerConstant.PREFIX_TABLE_COLUMNS+tableName);
		return tableColumnsStr.split(ConsumerConstant.MESSAGE_SPLIT_STRING);
	}

	public static String getDataSource(){
		return (String)proMap.get(ConsumerConstant.DATA_SOURCE);
	}

	public static String getConsumerType(){
		return (String)proMap.get(ConsumerConstant.CONSUMER_TYPE);
	}

	public static String[] getTopics() {
		return topics;
	}


	public static String[] getConsumerTopics() {
		return null==consumerTopics?topics:consumerTopics;
	}

	public static String[] getTables() {
		return tables;
	}
	
	public static boolean containsTopic(String topic){
		for (String t : topics) {
			if(topic.equals(t)){
				return true;
			}
		}
		
		return false;
	}

	public static Map<String, ?> getProMap() {
		return proMap;
	}

	public static Map<String, String> getTopicTables() {
		return topicTables;
	}

	public static String getTableByTopic(String topic) {
		return topicTables.get(topic);
	}

}
