/*
 * Holds an immutable table of twenty topic-level names against broker-level names. Map.ofEntries
 * throws at class load if a topic name repeats. Finding topic names by a broker name takes a scan
 * of the values.
 */
package org.apache.kafka.server.config;

import java.util.Map;

/**
 * Three broker names equal their topic names: compression.type, min.insync.replicas and
 * unclean.leader.election.enable. flush.ms, retention.ms, segment.jitter.ms and segment.ms map to
 * the millisecond keys from ServerLogConfigs.
 */
public class ServerTopicConfigSynonyms {
  /**
   * Topic config name to the broker config name it falls back to.
   */
  public static final Map<String, String> TOPIC_CONFIG_SYNONYMS = Map.ofEntries(
      Map.entry("cleanup.policy", "log.cleanup.policy"),
      Map.entry("compression.type", "compression.type"),
      Map.entry("delete.retention.ms", "log.cleaner.delete.retention.ms"),
      Map.entry("file.delete.delay.ms", "log.segment.delete.delay.ms"),
      Map.entry("flush.messages", "log.flush.interval.messages"),
      Map.entry("flush.ms", ServerLogConfigs.LOG_FLUSH_INTERVAL_MS_CONFIG),
      Map.entry("index.interval.bytes", "log.index.interval.bytes"),
      Map.entry("max.compaction.lag.ms", "log.cleaner.max.compaction.lag.ms"),
      Map.entry("max.message.bytes", "message.max.bytes"),
      Map.entry("min.cleanable.dirty.ratio", "log.cleaner.min.cleanable.ratio"),
      Map.entry("min.compaction.lag.ms", "log.cleaner.min.compaction.lag.ms"),
      Map.entry("min.insync.replicas", "min.insync.replicas"),
      Map.entry("preallocate", "log.preallocate"),
      Map.entry("retention.bytes", "log.retention.bytes"),
      Map.entry("retention.ms", ServerLogConfigs.LOG_RETENTION_TIME_MILLIS_CONFIG),
      Map.entry("segment.bytes", "log.segment.bytes"),
      Map.entry("segment.index.bytes", "log.index.size.max.bytes"),
      Map.entry("segment.jitter.ms", ServerLogConfigs.LOG_ROLL_TIME_JITTER_MILLIS_CONFIG),
      Map.entry("segment.ms", ServerLogConfigs.LOG_ROLL_TIME_MILLIS_CONFIG),
      Map.entry("unclean.leader.election.enable", "unclean.leader.election.enable"));
}
