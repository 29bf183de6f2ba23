/*
 * Holds the five connection-count and connection-lifetime config names as an immutable
 * reconfigurable set.
 */
package org.apache.kafka.network;

import java.util.Set;

public class SocketServer {
  public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
      "max.connections",
      "max.connections.per.ip",
      "max.connections.per.ip.overrides",
      "connections.max.idle.ms",
      "connections.max.age.ms");
}
