// Stand-in for the broker's topic log config: the settings the tier cleaner reads.
package org.apache.kafka.storage.internals.log;

public record LogConfig(long deleteRetentionMs, int segmentSize, int maxMessageSize, ConfluentLogConfig confluentLogConfig) {
  public record ConfluentLogConfig(int tierCleanerCompactSegmentMinBytes, boolean logCleanerTimestampValidationEnable) {
  }
}
