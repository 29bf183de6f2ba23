// Stand-in for the broker's log segment: a record file, an offset index and a time index on disk, and an in-memory transaction index.
package org.apache.kafka.storage.internals.log;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.common.record.FileRecords;
import org.apache.kafka.common.record.FileRecords.Record;

public class LogSegment {
  public record Index(File file) {
    public int length() {
      return (int) file.length();
    }
  }

  public record TxnIndexSearchResult(List<AbortedTxn> abortedTransactions) {
  }

  private final long baseOffset;
  private final FileRecords log;
  private final Index offsetIndex;
  private final Index timeIndex;
  /**
   * Held in memory only, whereas Kafka's LogSegment keeps aborted transactions in a transaction
   * index file.
   */
  private final List<AbortedTxn> txnIndex = new ArrayList<>();
  private long nextOffset;
  private long largestTimestamp = -1L;
  private long offsetOfLargestTimestamp = -1L;
  private long firstBatchTimestamp = -1L;

  public LogSegment(File dir, long baseOffset, String suffix) {
    String name = String.format("%020d", baseOffset);
    this.baseOffset = baseOffset;
    this.nextOffset = baseOffset;
    this.log = new FileRecords(new File(dir, name + ".log" + suffix));
    this.offsetIndex = new Index(new File(dir, name + ".index" + suffix));
    this.timeIndex = new Index(new File(dir, name + ".timeindex" + suffix));
  }

  public long baseOffset() {
    return baseOffset;
  }

  public int size() {
    return log.sizeInBytes();
  }

  public FileRecords log() {
    return log;
  }

  public Index offsetIndex() {
    return offsetIndex;
  }

  public Index timeIndex() {
    return timeIndex;
  }

  public List<AbortedTxn> txnIndex() {
    return txnIndex;
  }

  /**
   * Returns the field that append sets, so it is baseOffset for a segment with no appends in this
   * instance; Kafka's LogSegment reads the next offset from its log file.
   */
  public long readNextOffset() {
    return nextOffset;
  }

  public long largestTimestamp() {
    return largestTimestamp;
  }

  public long getFirstBatchTimestamp() {
    return firstBatchTimestamp;
  }

  public long lastModified() {
    return log.file().lastModified();
  }

  /**
   * The aborted transactions overlapping [from, to); with completedOnly, just those ending before to.
   */
  public TxnIndexSearchResult collectAbortedTxns(long from, long to, boolean completedOnly) {
    return new TxnIndexSearchResult(txnIndex.stream()
        .filter(t -> t.lastOffset() >= from && t.firstOffset() < to && (!completedOnly || t.lastOffset() < to))
        .toList());
  }

  public void append(Record record) {
    long relativeOffset = record.offset() - baseOffset;
    if (relativeOffset < 0 || relativeOffset > Integer.MAX_VALUE)
      throw new LogSegmentOffsetOverflowException("Offset " + record.offset() + " does not fit segment " + baseOffset);
    int position = log.sizeInBytes();
    if (position == 0)
      firstBatchTimestamp = record.timestamp();
    log.append(record);
    // Writes an offset index entry for every record; Kafka's LogSegment adds one only after
    // indexIntervalBytes of data since the last entry.
    write(offsetIndex, ByteBuffer.allocate(8).putInt((int) relativeOffset).putInt(position));
    if (record.timestamp() > largestTimestamp) {
      largestTimestamp = record.timestamp();
      offsetOfLargestTimestamp = record.offset();
    }
    nextOffset = record.offset() + 1;
  }

  /**
   * Writes the time index entry of the largest timestamp.
   */
  public void onBecomeInactiveSegment() {
    if (offsetOfLargestTimestamp >= 0)
      write(timeIndex, ByteBuffer.allocate(12).putLong(largestTimestamp).putInt((int) (offsetOfLargestTimestamp - baseOffset)));
  }

  public void deleteIfExists() {
    try {
      for (File file : List.of(log.file(), offsetIndex.file(), timeIndex.file()))
        Files.deleteIfExists(file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static void write(Index index, ByteBuffer entry) {
    try {
      Files.write(index.file().toPath(), entry.array(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
