/*
 * For each valid topic that AbstractCommonConsumer passes in, starts a thread named kafka-<topic>.
 * The thread polls the topic's KafkaConsumer and hands each record value, with the topic's log
 * type, to ConsumerManager.saveBehaviorLog.
 */
package com.ai.ipu.consumer.kafka;

import com.ai.ipu.consumer.common.AbstractCommonConsumer;
import com.ai.ipu.consumer.common.ConsumerManager;

import java.time.Duration;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;

/**
 * Consumes each configured topic from Kafka on a thread of its own, until the process ends.
 */
public class KafkaCommonConsumer extends AbstractCommonConsumer {

    @Override
    protected void consumer(String topic, int logType) {
        KafkaConsumer<String, String> kafkaConsumer = KafkaManager.getConsumer(topic);
        new Thread(() -> {
            while (true) {
                // Each poll waits up to one second and may return no records, in which case the
                // loop simply polls again.
                for (ConsumerRecord<String, String> record : kafkaConsumer.poll(Duration.ofSeconds(1))) {
                    ConsumerManager.saveBehaviorLog(logType, record.value());
                }
            }
        }, "kafka-" + topic).start();
    }
}
