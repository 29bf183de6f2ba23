// Stand-in for the broker's clock.
package org.apache.kafka.common.utils;

public interface Time {
  Time SYSTEM = System::currentTimeMillis;

  long milliseconds();
}
