#!/usr/bin/env bash
# Installs and starts what the program and its tests need on this machine: MariaDB with the
# database, user and tables of src/main/resources, a single-node Kafka broker on 127.0.0.1:9092,
# and a RocketMQ name server on 127.0.0.1:9876 with its broker.
# Brokers run from Maven Central jars in $RUN; their PIDs are in $RUN/*.pid.
set -euo pipefail
cd "$(dirname "$0")"
RUN=${SERVICES_DIR:-/tmp/ipu-consumer-services}

# fetch NAME DEPENDENCIES: copies the jars of the Maven dependencies into $RUN/NAME/lib
fetch() {
    [ -d "$RUN/$1/lib" ] && return
    mkdir -p "$RUN/$1"
    echo "<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>$1</artifactId>
        <version>1</version><packaging>pom</packaging><dependencies>$2</dependencies></project>" > "$RUN/$1/pom.xml"
    mvn -q -B -f "$RUN/$1/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
        -DoutputDirectory="$RUN/$1/lib.tmp" && mv "$RUN/$1/lib.tmp" "$RUN/$1/lib"
}

# up PORT: whether a local port answers
up() {
    (echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null
}

if ! command -v mariadbd >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start >/dev/null
mariadb -e "CREATE DATABASE IF NOT EXISTS consumer;
    CREATE USER IF NOT EXISTS 'consumer'@'%' IDENTIFIED BY 'consumer';
    GRANT ALL ON consumer.* TO 'consumer'@'%';"
mariadb consumer < src/main/resources/schema.sql

if ! up 9092; then
    fetch kafka "<dependency><groupId>org.apache.kafka</groupId><artifactId>kafka_2.13</artifactId><version>3.9.1</version></dependency>"
    cd "$RUN/kafka"
    cat > server.properties <<EOF
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:9093
listeners=PLAINTEXT://127.0.0.1:9092,CONTROLLER://127.0.0.1:9093
advertised.listeners=PLAINTEXT://127.0.0.1:9092
controller.listener.names=CONTROLLER
listener.security.protocol.map=CONTROLLER:PLAINTEXT,PLAINTEXT:PLAINTEXT
log.dirs=$RUN/kafka/data
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
log.cleaner.dedupe.buffer.size=2097152
EOF
    java -cp "lib/*" kafka.tools.StorageTool format -t 4L6g3nShT-eMCtK--X86sw -c server.properties --ignore-formatted > format.log
    nohup java -Xmx128m -cp "lib/*" kafka.Kafka server.properties > kafka.log 2>&1 &
    echo $! > "$RUN/kafka.pid"
    for _ in $(seq 60); do up 9092 && break; sleep 1; done
    up 9092
    cd - > /dev/null
fi

if ! up 10911; then
    fetch rocketmq "<dependency><groupId>org.apache.rocketmq</groupId><artifactId>rocketmq-namesrv</artifactId><version>4.9.7</version></dependency>
        <dependency><groupId>org.apache.rocketmq</groupId><artifactId>rocketmq-broker</artifactId><version>4.9.7</version></dependency>"
    cd "$RUN/rocketmq"
    mkdir -p conf
    echo "<configuration/>" > conf/logback_namesrv.xml
    cp conf/logback_namesrv.xml conf/logback_broker.xml
    cat > conf/broker.conf <<EOF
brokerClusterName=DefaultCluster
brokerName=broker-a
brokerId=0
namesrvAddr=127.0.0.1:9876
brokerIP1=127.0.0.1
listenPort=10911
autoCreateTopicEnable=true
storePathRootDir=$RUN/rocketmq/store
storePathCommitLog=$RUN/rocketmq/store/commitlog
mappedFileSizeCommitLog=16777216
mappedFileSizeConsumeQueue=60000
EOF
    home="-Drocketmq.home.dir=$RUN/rocketmq -Duser.home=$RUN/rocketmq"
    # start NAME PID-FILE MAIN-CLASS ARGUMENTS...: starts in the background, waits for "boot success"
    start() {
        nohup java $home -cp "lib/*" "${@:3}" > "$1.log" 2>&1 &
        echo $! > "$RUN/$2.pid"
        for _ in $(seq 60); do grep -q "boot success" "$1.log" && return; sleep 1; done
        cat "$1.log" >&2; return 1
    }
    up 9876 || start namesrv rocketmq-namesrv -Xmx128m org.apache.rocketmq.namesrv.NamesrvStartup
    start broker rocketmq-broker -Xmx256m --add-opens java.base/java.nio=ALL-UNNAMED \
        --add-opens java.base/jdk.internal.ref=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED \
        org.apache.rocketmq.broker.BrokerStartup -c conf/broker.conf
    cd - > /dev/null
fi
