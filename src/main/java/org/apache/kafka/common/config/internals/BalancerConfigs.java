/*
 * Returns a new immutable set of the three balancer config names on each call rather than a shared
 * constant.
 */
package org.apache.kafka.common.config.internals;

import java.util.Set;

public class BalancerConfigs {
  public static Set<String> reconfigurableConfigs() {
    return Set.of(
        "confluent.balancer.enable",
        "confluent.balancer.throttle.bytes.per.second",
        "confluent.balancer.heal.uneven.load.trigger");
  }
}
