package com.ai.ipu.consumer.rocketmq;

import static com.ai.ipu.consumer.DbRows.await;
import static com.ai.ipu.consumer.DbRows.message;
import static com.ai.ipu.consumer.DbRows.warmUp;
import static org.junit.Assert.assertEquals;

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
            new RocketmqCommonConsumer().consumer();
            warmUp(message -> send(producer, "login", message), "login_log");
            warmUp(message -> send(producer, "visit", message), "visit_log");
            String user = "r" + System.nanoTime();
            for (int i = 0; i < 2; i++) {
                send(producer, "login", message(user));
                send(producer, "visit", message(user));
            }
            assertEquals(2, await("login_log", user, 2));
            assertEquals(2, await("visit_log", user, 2));
        } finally {
            producer.shutdown();
        }
    }

    private static void send(Producer producer, String topic, String message) {
        producer.send(new Message(topic, "consumer", message.getBytes(StandardCharsets.UTF_8)));
    }
}
