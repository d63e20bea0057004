/*
 * Starts the program by reading the consumer type from CommonConfig, building the Kafka or
 * RocketMQ consumer that matches it, and calling its consumer() method, which goes through the
 * configured topics. For an unknown type, main logs an error and returns without consuming
 * anything.
 */
package com.ai.ipu.consumer;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.consumer.common.ICommonConsumer;
import com.ai.ipu.consumer.config.CommonConfig;
import com.ai.ipu.consumer.kafka.KafkaCommonConsumer;
import com.ai.ipu.consumer.rocketmq.RocketmqCommonConsumer;
import com.ai.ipu.consumer.util.ConsumerConstant;

/**
 * 启动类：按 common.properties 的 consumer.type 选择消息队列并开始消费。
 * 可用 -DtopicStr=a-b 指定消费的topic，-DpartitionStr=0-2 指定Kafka分区。
 */
public class ConsumerStart {
    private static final ILogger LOGGER = IpuLoggerFactory.createLogger(ConsumerStart.class);

    private ConsumerStart() {
    }

    public static void main(String[] args) {
        String consumerType = CommonConfig.getConsumerType();
        ICommonConsumer consumer;
        // Calling equals on the constant means a null type does not throw; it falls through to the
        // error branch.
        if (ConsumerConstant.KAFKA_CONSUMER_TYPE.equals(consumerType)) {
            consumer = new KafkaCommonConsumer();
        } else if (ConsumerConstant.ROCKETMQ_CONSUMER_TYPE.equals(consumerType)) {
            consumer = new RocketmqCommonConsumer();
        } else {
            LOGGER.error("未知的消费类型：" + consumerType + "，请检查配置文件common");
            return;
        }
        consumer.consumer();
    }
}
