package kafka.tier.tasks.compaction

import org.apache.kafka.storage.internals.log.CleanerStats

/**
 * The metrics of tier compaction; cleanerMetrics adds up what each cleaning round read and wrote.
 */
class TierCompactionMetrics {
  val cleanerMetrics = new CleanerStats.Metrics
}
