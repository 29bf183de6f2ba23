/*
 * Holds the two consumer-group heartbeat and session timeout names as an immutable reconfigurable
 * set.
 */
package org.apache.kafka.coordinator.group;

import java.util.Set;

public class GroupCoordinatorConfig {
  public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
      "group.consumer.heartbeat.interval.ms",
      "group.consumer.session.timeout.ms");
}
