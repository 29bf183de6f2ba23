/*
 * Holds the three replication-throttle and log-dir move rate names as an immutable set of broker
 * quota names.
 */
package org.apache.kafka.server.config;

import java.util.Set;

public class QuotaConfig {
  public static final Set<String> BROKER_QUOTA_CONFIGS = Set.of(
      "leader.replication.throttled.rate",
      "follower.replication.throttled.rate",
      "replica.alter.log.dirs.io.max.bytes.per.second");
}
