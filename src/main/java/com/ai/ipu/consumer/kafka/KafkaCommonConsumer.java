package com.ai.ipu.consumer.kafka;

import com.ai.ipu.consumer.common.ConsumerManager;
import com.ai.ipu.consumer.common.ICommonConsumer;
import com.ai.ipu.consumer.config.CommonConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;

/**
 * Consumes each configured topic from Kafka on a thread of its own, until the process ends.
 */
public class KafkaCommonConsumer implements ICommonConsumer {

    @Override
    public void consumer() {
        List<String> topics = Arrays.asList(CommonConfig.getTopics());
        for (String topic : CommonConfig.getConsumerTopics()) {
            // logType is the topic's index in the topic list; an invalid config is logged and skipped
            int logType = topics.indexOf(topic);
            if (ConsumerManager.isInvalidConsumerConfig(logType)) {
                continue;
            }
            KafkaConsumer<String, String> kafkaConsumer = KafkaManager.getConsumer(topic);
            new Thread(() -> poll(kafkaConsumer, logType), "kafka-" + topic).start();
        }
    }

    private static void poll(KafkaConsumer<String, String> kafkaConsumer, int logType) {
        while (true) {
            for (ConsumerRecord<String, String> record : kafkaConsumer.poll(Duration.ofSeconds(1))) {
                ConsumerManager.saveBehaviorLog(logType, record.value());
            }
        }
    }
}
