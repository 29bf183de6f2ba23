/*
 * Keeps one typed definition of broker config names and puts it to two uses. validate converts
 * each defined name in a Properties update to its type and throws ConfigException on the first
 * value that does not fit. nonDynamicProps derives the static names by removing
 * DynamicBrokerConfig.ALL_DYNAMIC_CONFIGS from the defined ones. The definition is built once,
 * when Broker is loaded, and both methods share it.
 */
package org.apache.kafka.server.config;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.kafka.common.config.ConfigDef;
import org.apache.kafka.common.config.ConfigDef.Type;

/**
 * Abbreviated: the broker's full config definition is not part of this project. Broker defines a
 * sample of its static and dynamic names, enough to type-check an update; other names pass.
 */
public class DynamicConfig {
  public static class Broker {
    /**
     * The static and dynamic comments only group the lines; which names count as dynamic is
     * decided in nonDynamicProps by ALL_DYNAMIC_CONFIGS. The four millisecond log names come from
     * ServerLogConfigs, so they match the topic synonym map.
     */
    private static final ConfigDef BROKER_CONFIGS = new ConfigDef()
        // static
        .define("broker.id", Type.INT)
        .define("node.id", Type.INT)
        .define("process.roles", Type.LIST)
        .define("log.dirs", Type.LIST)
        .define("zookeeper.connect", Type.STRING)
        .define("log.roll.hours", Type.INT)
        .define("log.roll.jitter.hours", Type.INT)
        .define("log.retention.minutes", Type.INT)
        .define("log.retention.hours", Type.INT)
        .define("log.flush.scheduler.interval.ms", Type.LONG)
        // dynamic
        .define(ServerLogConfigs.LOG_ROLL_TIME_MILLIS_CONFIG, Type.LONG)
        .define(ServerLogConfigs.LOG_ROLL_TIME_JITTER_MILLIS_CONFIG, Type.LONG)
        .define(ServerLogConfigs.LOG_RETENTION_TIME_MILLIS_CONFIG, Type.LONG)
        .define(ServerLogConfigs.LOG_FLUSH_INTERVAL_MS_CONFIG, Type.LONG)
        .define("connections.max.idle.ms", Type.LONG)
        .define("log.segment.bytes", Type.INT)
        .define("message.max.bytes", Type.INT)
        .define("num.network.threads", Type.INT)
        .define("num.io.threads", Type.INT)
        .define("num.partitions", Type.INT)
        .define("max.connections", Type.INT)
        .define("max.connection.creation.rate", Type.INT)
        .define("log.cleanup.policy", Type.LIST)
        .define("ssl.cipher.suites", Type.LIST)
        .define("ssl.enabled.protocols", Type.LIST)
        .define("cordoned.log.dirs", Type.LIST)
        .define("confluent.eligible.controllers", Type.LIST)
        .define("ssl.keystore.type", Type.STRING)
        .define("ssl.keystore.location", Type.STRING)
        .define("ssl.truststore.location", Type.STRING)
        .define("ssl.keystore.password", Type.PASSWORD)
        .define("ssl.key.password", Type.PASSWORD)
        .define("auto.create.topics.enable", Type.BOOLEAN);

    /**
     * The parsed map is dropped; the call only checks types. Example:
     * auto.create.topics.enable=maybe fails as BOOLEAN and num.io.threads=abc as INT, while an
     * undefined name passes whatever its value.
     */
    public static void validate(Properties props) {
      BROKER_CONFIGS.parse(props);
    }

    public static Set<String> nonDynamicProps() {
      // Copies first because names() is a live view, and removeAll on it would delete definitions
      // from the shared ConfigDef.
      Set<String> names = new HashSet<>(BROKER_CONFIGS.names());
      names.removeAll(DynamicBrokerConfig.ALL_DYNAMIC_CONFIGS);
      return names;
    }
  }
}
