/*
 * For each valid topic that AbstractCommonConsumer passes in, subscribes the topic's ONS Consumer.
 * Its listener decodes each message body as UTF-8 and saves it through
 * ConsumerManager.saveBehaviorLog with the topic's log type.
 */
package com.ai.ipu.consumer.rocketmq;

import com.ai.ipu.consumer.common.AbstractCommonConsumer;
import com.ai.ipu.consumer.common.ConsumerManager;
import com.ai.ipu.consumer.config.RocketmqConfig;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Consumer;

import java.nio.charset.StandardCharsets;

/**
 * Subscribes each configured topic with the configured tag and starts its consumer.
 */
public class RocketmqCommonConsumer extends AbstractCommonConsumer {

    @Override
    protected void consumer(String topic, int logType) {
        Consumer consumer = RocketmqManager.getConsumer(topic);
        consumer.subscribe(topic, RocketmqConfig.getTag(), (message, context) -> {
            ConsumerManager.saveBehaviorLog(logType, new String(message.getBody(), StandardCharsets.UTF_8));
            return Action.CommitMessage;
        });
        // subscribe comes before start, so the listener is in place when delivery begins.
        consumer.start();
    }
}
