/*
 * Runs RocketmqCommonConsumer inside this JVM and sends messages with an ONS producer to the local
 * name server. DbRows then checks that each topic's messages become rows of its table.
 */
package com.ai.ipu.consumer.rocketmq;

import static com.ai.ipu.consumer.DbRows.assertEachTopicConsumed;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;

/**
 * Consumes through the ONS client from the RocketMQ name server and broker of services.sh.
 */
public class RocketmqCommonConsumerTest {

    @Test
    public void messagesOfEachTopicBecomeRows() throws Exception {
        Properties properties = new Properties();
        properties.put("GROUP_ID", "GID_consumer_test");
        properties.put("AccessKey", "local");
        properties.put("SecretKey", "local");
        properties.put("NAMESRV_ADDR", "127.0.0.1:9876");
        Producer producer = ONSFactory.createProducer(properties);
        producer.start();
        try {
            // consumer() subscribes and starts a consumer for each topic and then returns, so
            // delivery runs on the client's threads while the test sends.
            new RocketmqCommonConsumer().consumer();
            assertEachTopicConsumed((topic, message) -> producer.send(
                    new Message(topic, "consumer", message.getBytes(StandardCharsets.UTF_8))));
        } finally {
            producer.shutdown();
        }
    }
}
