// Stand-in for the broker's I/O throttler: sleeps while the observed byte rate passes the desired one.
package org.apache.kafka.storage.internals.utils;

import org.apache.kafka.common.utils.Time;

public class Throttler {
  private final double desiredRatePerSec;
  private final Time time;
  private long periodStartMs;
  private double observedSoFar;

  public Throttler(double desiredRatePerSec, Time time) {
    this.desiredRatePerSec = desiredRatePerSec;
    this.time = time;
    this.periodStartMs = time.milliseconds();
  }

  public synchronized void maybeThrottle(double observed) {
    observedSoFar += observed;
    // Checks the rate on every call, whereas Kafka's Throttler waits until its check interval has
    // passed since the period start.
    long elapsedMs = Math.max(1, time.milliseconds() - periodStartMs);
    long targetMs = (long) (observedSoFar * 1000 / desiredRatePerSec);
    if (targetMs > elapsedMs) {
      try {
        Thread.sleep(targetMs - elapsedMs);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      periodStartMs = time.milliseconds();
      observedSoFar = 0;
    }
  }
}
