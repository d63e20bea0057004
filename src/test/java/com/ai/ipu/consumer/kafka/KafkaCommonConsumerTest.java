/*
 * Runs ConsumerStart as a child java process with a temp directory placed ahead of the classpath.
 * A consumer.properties written there gives each run its own consumer group, and an optional
 * common.properties shadows the test one. Messages are sent to partition 0 through one shared
 * producer and checked as rows with DbRows. The Admin client then reports which topics the run's
 * group was assigned. start sets the static groupId that assignedTopics reads, so start must run
 * first.
 */
package com.ai.ipu.consumer.kafka;

import static com.ai.ipu.consumer.DbRows.assertEachTopicConsumed;
import static com.ai.ipu.consumer.DbRows.await;
import static com.ai.ipu.consumer.DbRows.message;
import static com.ai.ipu.consumer.DbRows.warmUp;
import static org.junit.Assert.assertEquals;

import com.ai.ipu.consumer.ConsumerStart;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.kafka.clients.admin.Admin;
import org.apache.kafka.clients.admin.MemberDescription;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the start as its own process, as a user does, against the Kafka broker of services.sh.
 */
public class KafkaCommonConsumerTest {
    private static KafkaProducer<String, String> producer;
    private static String groupId;

    @BeforeClass
    public static void createProducer() {
        Properties properties = new Properties();
        properties.put("bootstrap.servers", "127.0.0.1:9092");
        properties.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        properties.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        producer = new KafkaProducer<String, String>(properties);
    }

    @AfterClass
    public static void closeProducer() {
        producer.close();
    }

    @Test
    public void startConsumesEveryTopicIntoItsTable() throws Exception {
        Process start = start(null);
        try {
            assertEachTopicConsumed(KafkaCommonConsumerTest::send);
        } finally {
            start.destroy();
        }
    }

    @Test
    public void topicStrNarrowsTheTopics() throws Exception {
        // nosuchtopic is listed but has no settings, so the test expects the group to be assigned
        // only login.
        assertOnlyLoginConsumed(start(null, "-DtopicStr=login-nosuchtopic"));
    }

    @Test
    public void topicWithInvalidConfigIsNotConsumed() throws Exception {
        String common;
        try (InputStream in = getClass().getResourceAsStream("/common.properties")) {
            // Replacing the key with # turns the visit message style line into a comment, which
            // leaves the visit settings invalid so that topic is not consumed.
            common = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("message.style.visit", "#");
        }
        assertOnlyLoginConsumed(start(common));
    }

    @Test
    public void partitionStrAssignsThePartitions() throws Exception {
        Process start = start(null, "-DpartitionStr=0");
        try {
            warmUp(message -> send("login", message), "login_log");
            String user = "p" + System.nanoTime();
            send("login", message(user));
            send("login", message(user));
            assertEquals(2, await("login_log", user, 2));
            // With -DpartitionStr=0 the consumer takes its partition by assignment instead of
            // joining the group, so the group reports no topics while the messages still become
            // rows.
            assertEquals(Set.of(), assignedTopics());
        } finally {
            start.destroy();
        }
    }

    private static void assertOnlyLoginConsumed(Process start) throws Exception {
        try {
            warmUp(message -> send("login", message), "login_log");
            // warmUp first confirms that the process is reading login, so the group has members by
            // the time it is described.
            assertEquals(Set.of("login"), assignedTopics());
        } finally {
            start.destroy();
        }
    }

    /** The topics assigned to the members of the start's consumer group. */
    private static Set<String> assignedTopics() throws Exception {
        Set<String> topics = new HashSet<String>();
        try (Admin admin = Admin.create(Map.<String, Object>of("bootstrap.servers", "127.0.0.1:9092"))) {
            // all().get() blocks until the description arrives, and each member's assignment lists
            // its topic partitions.
            for (MemberDescription member : admin.describeConsumerGroups(List.of(groupId)).all().get().get(groupId)
                    .members()) {
                member.assignment().topicPartitions().forEach(partition -> topics.add(partition.topic()));
            }
        }
        return topics;
    }

    private static void send(String topic, String message) {
        // Every message goes to partition 0 with no key, which is the partition the partitionStr
        // test assigns.
        producer.send(new ProducerRecord<String, String>(topic, 0, null, message));
        // flush blocks until the send completes, so the polling that follows starts with the
        // message already at the broker.
        producer.flush();
    }

    /**
     * Starts the program with a consumer group of its own (through the optional consumer bundle)
     * and, when given, its own common.properties.
     */
    private static Process start(String commonProperties, String... options) throws Exception {
        // The directory also holds out.log, where the child's output and errors are written.
        Path dir = Files.createTempDirectory("consumer");
        groupId = "test-" + System.nanoTime();
        Files.writeString(dir.resolve("consumer.properties"), "groupId=" + groupId);
        if (commonProperties != null) {
            Files.writeString(dir.resolve("common.properties"), commonProperties);
        }
        // The child runs the same java as the tests, with the temp directory first on its
        // classpath so its files win over the test resources.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", dir + File.pathSeparator + System.getProperty("java.class.path")));
        // The -D options go before the main class so that they become system properties rather
        // than program arguments.
        command.addAll(Arrays.asList(options));
        command.add(ConsumerStart.class.getName());
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("out.log").toFile())
                .start();
    }
}
