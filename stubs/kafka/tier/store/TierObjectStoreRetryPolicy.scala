// Stand-in for the broker's retry policy of object store reads.
package kafka.tier.store

import java.util.concurrent.CancellationException

import scala.util.control.NonFatal

class TierObjectStoreRetryPolicy(val attempts: Int) {
  /** Runs the read again on failure, up to attempts times in all; a cancellation is not retried. */
  def run[T](read: => T): T = {
    def attempt(n: Int): T =
      try read
      catch {
        case NonFatal(e) if n < attempts && !e.isInstanceOf[CancellationException] => attempt(n + 1)
      }
    attempt(1)
  }
}
