// Stand-in for the broker's merged-log helpers: creates the destination segment of a cleaning pass.
package org.apache.kafka.storage.internals.log;

import java.io.File;

import io.confluent.kafka.storage.checksum.ChecksumParams;

public class MergedLogUtils {
  /**
   * A new segment whose files carry a .cleaned suffix; stale files of that name are deleted first.
   * The config, preallocation flag and checksum params are taken and not used.
   */
  public static LogSegment createNewCleanedSegment(File dir, LogConfig config, long baseOffset, boolean preallocate,
                                                   ChecksumParams checksumParams) {
    LogSegment segment = new LogSegment(dir, baseOffset, ".cleaned");
    segment.deleteIfExists();
    return segment;
  }
}
