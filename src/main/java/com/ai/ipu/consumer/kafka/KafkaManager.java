/*
 * Builds and caches one KafkaConsumer for each pair of topic and partition list. Settings come
 * from KafkaConfig, with auto-commit on and string keys and values. The partitionStr system
 * property decides the mode: when it is set, the consumer is pinned to those partitions; otherwise
 * it subscribes and the group assigns partitions.
 */
package com.ai.ipu.consumer.kafka;

import com.ai.ipu.consumer.config.KafkaConfig;
import com.ai.ipu.consumer.util.ConsumerConstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;

public class KafkaManager {
    private KafkaManager() {
    }

    /**
     * Cache keyed by the topic plus the partitionStr value. Entries are never removed, so a
     * repeated key returns the same consumer.
     */
    private static Map<String, KafkaConsumer<String, String>> consumerMap = new HashMap<>();

    public static KafkaConsumer<String, String> getConsumer(String topic) {
        // Read on each call, so changing the property between calls gives a new key and a new
        // consumer.
        String partitionStr = System.getProperty("partitionStr");
        if (consumerMap.get(topic + partitionStr) == null) {
            Properties consumerProf = new Properties();
            consumerProf.put("bootstrap.servers", KafkaConfig.getZkConnect());
            consumerProf.put("group.id", KafkaConfig.getGroupId());
            consumerProf.put("auto.commit.interval.ms", KafkaConfig.getAutoCommitIntervalMs());
            consumerProf.put("rebalance.max.retries", KafkaConfig.getRebalanceMaxRetries());
            consumerProf.put("rebalance.backoff.ms", KafkaConfig.getRebalanceBackoffMs());
            consumerProf.put("enable.auto.commit", "true");
            // With latest, a group that has no committed offset starts at the end of the log
            // instead of replaying older messages.
            consumerProf.put("auto.offset.reset", "latest");
            consumerProf.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
            consumerProf.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
            KafkaConsumer<String, String> kafkaConsumer = new KafkaConsumer<String, String>(consumerProf);
            //当启动参数里有指定分区时，需要手动指定消费的分区
            if (null != partitionStr && !"".equals(partitionStr)) {
                //手动指定消费的分区
                Collection<TopicPartition> partitionCollection = new ArrayList<TopicPartition>();
                // A value such as "0-2" splits into "0" and "2", which assigns partitions 0 and 2
                // of the topic. A non-numeric piece makes parseInt throw NumberFormatException
                // before anything is cached.
                for (String partition : partitionStr.split(ConsumerConstant.PARAM_SPLIT_STRING)) {
                    TopicPartition topicPartition = new TopicPartition(topic, Integer.parseInt(partition));
                    Collections.addAll(partitionCollection, topicPartition);
                }
                kafkaConsumer.assign(partitionCollection);
            } else {
                //自动分配分区去消费
                kafkaConsumer.subscribe(Collections.singletonList(topic));
            }
            consumerMap.put(topic + partitionStr, kafkaConsumer);
        }
        return consumerMap.get(topic + partitionStr);
    }
}
