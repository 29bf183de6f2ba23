/*
 * Holds the one share coordinator prune-interval name as an immutable reconfigurable set.
 */
package org.apache.kafka.coordinator.share;

import java.util.Set;

public class ShareCoordinatorConfig {
  public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
      "share.coordinator.state.topic.prune.interval.ms");
}
