// Stand-in for the broker's cleaner offset map: the latest offset of each key.
package org.apache.kafka.storage.internals.log;

import java.util.HashMap;
import java.util.Map;

public class OffsetMap {
  private final int slots;
  private final Map<String, Long> offsets = new HashMap<>();
  private long latestOffset = -1L;

  public OffsetMap(int slots) {
    this.slots = slots;
  }

  public void put(String key, long offset) {
    offsets.put(key, offset);
    latestOffset = offset;
  }

  public long get(String key) {
    return offsets.getOrDefault(key, -1L);
  }

  public long latestOffset() {
    return latestOffset;
  }

  public double utilization() {
    return (double) offsets.size() / slots;
  }
}
