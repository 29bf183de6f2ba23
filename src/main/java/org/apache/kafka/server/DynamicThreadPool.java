/*
 * Holds the four thread-count config names as an immutable set of reconfigurable names.
 */
package org.apache.kafka.server;

import java.util.Set;

public class DynamicThreadPool {
  public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
      "num.io.threads",
      "num.replica.fetchers",
      "num.recovery.threads.per.data.dir",
      "background.threads");
}
