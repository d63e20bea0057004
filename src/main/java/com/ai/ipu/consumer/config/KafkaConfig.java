/*
 * Holds Kafka consumer settings as static strings, filled when the class loads, first from a
 * default bundle and then from an optional consumer bundle. No field is assigned anywhere in this
 * class, so each holds a value only if ResourceBundleUtil.initialize sets it, and reads as null
 * otherwise. Callers only read the values through the getters; nothing here parses, checks or
 * defaults them.
 */
package com.ai.ipu.consumer.config;

import com.ai.ipu.basic.file.ResourceBundleUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.consumer.util.ConsumerConstant;

/**
 * Kafka消息中间件所需配置
 */
public final class KafkaConfig {
	private static final ILogger LOGGER = IpuLoggerFactory.createLogger(KafkaConfig.class);

	/**
	 * Values stay as raw text, so a timeout or byte count must be converted to a number by whoever
	 * reads it.
	 */
	private static String zkConnect;
	private static String groupId;
	private static String socketTimeoutMs;
	private static String socketReceiveBufferBytes;
	private static String fetchMessageMaxBytes;
	private static String zookeeperSessionTimeoutMs;
	private static String zookeeperConnectionTimeoutMs;
	private static String zookeeperSyncTimeMs;
	private static String autoCommitEnable;
	private static String autoCommitIntervalMs;
	private static String queuedMaxMessageChunks;
	private static String rebalanceMaxRetries;
	private static String rebalanceBackoffMs;
	private static String fetchMinBytes;
	private static String refreshLeaderBackoffMs;
	private static String autoOffsetReset;
	private static String consumerTimeoutMs;
	private static String clientId;

	static {
		try {
			ResourceBundleUtil.initialize(ConsumerConstant.KAFKA_DEFAULT_CONFIG, KafkaConfig.class);
		} catch (Exception e) {
			LOGGER.error("com/ai/ipu/consumer/kafka配置文件读取失败", e);
		}
		try {
			ResourceBundleUtil.initialize(ConsumerConstant.CONSUMER_CONFIG, KafkaConfig.class);
		} catch (Exception e) {
			LOGGER.debug("consumer自定义配置文件未定义");
		}
	}

	private KafkaConfig() {
	}

	/**
	 * Each getter returns the loaded value as is, or null when it was never set.
	 */
	public static String getZkConnect() {
		return zkConnect;
	}

	public static String getGroupId() {
		return groupId;
	}

	public static String getSocketTimeoutMs() {
		return socketTimeoutMs;
	}

	public static String getSocketReceiveBufferBytes() {
		return socketReceiveBufferBytes;
	}

	public static String getFetchMessageMaxBytes() {
		return fetchMessageMaxBytes;
	}

	public static String getZookeeperSessionTimeoutMs() {
		return zookeeperSessionTimeoutMs;
	}

	public static String getZookeeperConnectionTimeoutMs() {
		return zookeeperConnectionTimeoutMs;
	}

	public static String getZookeeperSyncTimeMs() {
		return zookeeperSyncTimeMs;
	}

	public static String getAutoCommitEnable() {
		return autoCommitEnable;
	}

	public static String getAutoCommitIntervalMs() {
		return autoCommitIntervalMs;
	}

	public static String getQueuedMaxMessageChunks() {
		return queuedMaxMessageChunks;
	}

	public static String getRebalanceMaxRetries() {
		return rebalanceMaxRetries;
	}

	public static String getRebalanceBackoffMs() {
		return rebalanceBackoffMs;
	}

	public static String getFetchMinBytes() {
		return fetchMinBytes;
	}

	public static String getRefreshLeaderBackoffMs() {
		return refreshLeaderBackoffMs;
	}

	public static String getAutoOffsetReset() {
		return autoOffsetReset;
	}

	public static String getConsumerTimeoutMs() {
		return consumerTimeoutMs;
	}

	public static String getClientId() {
		return clientId;
	}

}
