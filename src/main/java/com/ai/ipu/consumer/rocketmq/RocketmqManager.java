/*
 * Creates one ONS consumer for each topic through ONSFactory, using the credentials and
 * name-server address from RocketmqConfig. It caches the consumer so that later calls for the same
 * topic return the same instance.
 */
package com.ai.ipu.consumer.rocketmq;

import com.ai.ipu.consumer.config.RocketmqConfig;
import com.ai.ipu.consumer.util.ConsumerConstant;
import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.ONSFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RocketmqManager {
    private static Map<String, Consumer> consumerMap = new HashMap<String, Consumer>();

    private RocketmqManager() {
    }

    public static Consumer getConsumer(String topic) {
        if (consumerMap.get(topic) == null) {
            Properties properties = new Properties();
            //Consumer ID
            properties.put("ConsumerId", ConsumerConstant.PREFIX_CONSUMER_ID + topic);
            //AccessKey ID
            properties.put("AccessKey", RocketmqConfig.getAccessKeyId());
            //AccessKey Secret
            properties.put("SecretKey", RocketmqConfig.getAccessKeySecret());
            //设置TCP接入域名
            properties.put("NAMESRV_ADDR", RocketmqConfig.getNameSrvAddr());
            // This method caches the factory result without subscribing or starting it.
            Consumer consumer = ONSFactory.createConsumer(properties);
            consumerMap.put(topic, consumer);
        }
        return consumerMap.get(topic);
    }


}
