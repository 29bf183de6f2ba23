// Stand-in for the broker's error when an offset does not fit a segment's relative offsets.
package org.apache.kafka.storage.internals.log;

public class LogSegmentOffsetOverflowException extends RuntimeException {
  public LogSegmentOffsetOverflowException(String message) {
    super(message);
  }
}
