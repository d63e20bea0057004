package com.ai.ipu.consumer.common;

import com.ai.ipu.consumer.config.CommonConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Hands each topic of CommonConfig.getConsumerTopics() whose settings are valid to
 * consumer(topic, logType), logType being the topic's index in the topic list. An invalid topic is
 * logged by isInvalidConsumerConfig and not consumed.
 */
public abstract class AbstractCommonConsumer implements ICommonConsumer {

	@Override
	public void consumer() {
		List<String> topics = Arrays.asList(CommonConfig.getTopics());
		for (String topic : CommonConfig.getConsumerTopics()) {
			int logType = topics.indexOf(topic);
			if (!ConsumerManager.isInvalidConsumerConfig(logType)) {
				consumer(topic, logType);
			}
		}
	}

	protected abstract void consumer(String topic, int logType);
}
