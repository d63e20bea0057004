/*
 * Checks the values loaded from common.properties and the Kafka and RocketMQ settings on the test
 * classpath, including the consumer topics login and visit and the table that visit maps to.
 */
package com.ai.ipu.consumer.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigTest {

	@Test
	public void settingsLoadAndConsumerBundleOverrides() {
		assertEquals("0", CommonConfig.getConsumerType());
		assertArrayEquals(new String[] { "login", "visit" }, CommonConfig.getConsumerTopics());
		assertEquals("visit_log", CommonConfig.getTableByTopic("visit"));
		assertEquals("127.0.0.1:9092", KafkaConfig.getZkConnect());
		assertEquals("ipu-consumer-test", KafkaConfig.getGroupId());
		assertEquals("127.0.0.1:9876", RocketmqConfig.getNameSrvAddr());
		assertEquals("*", RocketmqConfig.getTag());
	}
}
