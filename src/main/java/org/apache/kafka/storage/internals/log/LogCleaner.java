/*
 * Holds the six log cleaner thread, buffer, I/O rate and backoff names as an immutable set of
 * reconfigurable names.
 */
package org.apache.kafka.storage.internals.log;

import java.util.Set;

public class LogCleaner {
  public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
      "log.cleaner.threads",
      "log.cleaner.dedupe.buffer.size",
      "log.cleaner.io.buffer.size",
      "log.cleaner.io.buffer.load.factor",
      "log.cleaner.io.max.bytes.per.second",
      "log.cleaner.backoff.ms");
}
