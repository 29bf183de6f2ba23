/*
 * Names the four millisecond log roll, roll jitter, retention and flush interval keys that
 * DynamicConfig and the topic synonym map both use.
 */
package org.apache.kafka.server.config;

public class ServerLogConfigs {
  public static final String LOG_ROLL_TIME_MILLIS_CONFIG = "log.roll.ms";
  public static final String LOG_ROLL_TIME_JITTER_MILLIS_CONFIG = "log.roll.jitter.ms";
  public static final String LOG_RETENTION_TIME_MILLIS_CONFIG = "log.retention.ms";
  public static final String LOG_FLUSH_INTERVAL_MS_CONFIG = "log.flush.interval.ms";
}
