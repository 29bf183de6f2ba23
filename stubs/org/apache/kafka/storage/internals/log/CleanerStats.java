// Stand-in for the broker's cleaner statistics: what one cleaning round read and wrote.
package org.apache.kafka.storage.internals.log;

import org.apache.kafka.common.utils.Time;

public class CleanerStats {
  /** Totals over all rounds. */
  public static class Metrics {
    public long rounds;
    public long bytesRead;
    public long bytesWritten;
  }

  private final Metrics metrics;
  public boolean offsetMapFull;
  public double bufferUtilization;
  public long bytesRead;
  public long bytesWritten;
  public long mapBytesRead;
  public long mapMessagesRead;
  public long messagesRead;
  public long messagesWritten;

  /** The time is taken and not used: durations are not kept. */
  public CleanerStats(Time time, Metrics metrics) {
    this.metrics = metrics;
  }

  public void indexDone(boolean offsetMapFull) {
    this.offsetMapFull = offsetMapFull;
  }

  public void setBufferUtilization(double bufferUtilization) {
    this.bufferUtilization = bufferUtilization;
  }

  public void allDone() {
    synchronized (metrics) {
      metrics.rounds++;
      metrics.bytesRead += bytesRead;
      metrics.bytesWritten += bytesWritten;
    }
  }
}
