/*
 * Shared keys, prefixes and separators for config lookup, queue selection and message parsing.
 */
package com.ai.ipu.consumer.util;

public class ConsumerConstant {
    private ConsumerConstant() {

    }

    /**
     * 本地配置文件
     */
    public static final String COMMON_CONFIG = "common";
    public static final String CONSUMER_CONFIG = "consumer";
    /**
     * 默认配置文件
     */
    public static final String KAFKA_DEFAULT_CONFIG = "com/ai/ipu/consumer/kafka";
    public static final String ROCKETMQ_DEFAULT_CONFIG = "com/ai/ipu/consumer/rocketmq";
    /**
     * 消息队列头，0：kafka;1:rocketmq
     */
    public static final String KAFKA_CONSUMER_TYPE = "0";
    public static final String ROCKETMQ_CONSUMER_TYPE = "1";
    /**
     * 参数配置相关约定
     */
    public static final String PREFIX_MESSAGE_STYLE = "message.style.";
    public static final String PREFIX_TABLE_COLUMNS = "table.columns.";
    public static final String DATA_SOURCE = "data.source";
    public static final String CONSUMER_TYPE = "consumer.type";
    public static final String PREFIX_CONSUMER_ID = "CID_";
    public static final String TOPIC = "topic";
    public static final String TABLE = "table";
    public static final String MESSAGE_SPLIT_STRING = "###";
    /**
     * This is a regex for String.split, so the pipe is escaped; unescaped, it would split between
     * every character.
     */
    public static final String SPLIT_STRING = "\\|";
    /**
     * Separates partition numbers in the partitionStr property, as in 0-2.
     */
    public static final String PARAM_SPLIT_STRING = "-";
    /**
     * Character class that matches either square bracket, for example both brackets in [a].
     */
    public static final String SQUARE_BRACKETS = "[\\[\\]]";
    /**
     * Matches an index such as [3]; outside a character class, the closing bracket needs no
     * escape.
     */
    public static final String ARRAY_SUBSCRIPT = "\\[\\d+]";
}
