// Stand-in for the broker's byte counts of a completed compaction, as carried by a commit marker.
package io.confluent.kafka.storage.tier.state;

public record CompactStats(long bytesRead, long bytesWritten, long mapBytesRead) {
  public static final CompactStats EMPTY = new CompactStats(0L, 0L, 0L);
}
