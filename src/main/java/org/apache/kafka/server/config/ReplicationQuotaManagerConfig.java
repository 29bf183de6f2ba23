/*
 * Holds the two replication quota window names as an immutable reconfigurable set.
 */
package org.apache.kafka.server.config;

import java.util.Set;

public class ReplicationQuotaManagerConfig {
  public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
      "replication.quota.window.num",
      "replication.quota.window.size.seconds");
}
