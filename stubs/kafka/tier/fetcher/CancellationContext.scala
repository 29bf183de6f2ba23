// Stand-in for the broker's cancellation flag of a tier task.
package kafka.tier.fetcher

class CancellationContext {
  @volatile private var cancelled = false

  def cancel(): Unit = cancelled = true

  def isCancelled: Boolean = cancelled
}
