// Stand-in for the broker's log cleaner base class: builds the offset map and copies the records to keep.
package org.apache.kafka.storage.internals.log;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.confluent.kafka.storage.log.AbstractLog;
import io.confluent.kafka.storage.log.CleanParams;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.record.FileRecords.Control;
import org.apache.kafka.common.record.FileRecords.Record;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.storage.internals.utils.Throttler;

public abstract class Cleaner {
  public final int id;
  private final double dupBufferLoadFactor;
  private final Throttler throttler;
  private final Consumer<TopicPartition> checkDone;

  /**
   * The offset map, buffer sizes, time and metrics are taken and not used: the subclass hands the
   * map and the stats to each call.
   */
  public Cleaner(int id, OffsetMap offsetMap, int ioBufferSize, int maxIoBufferSize, double dupBufferLoadFactor,
                 Throttler throttler, Time time, Consumer<TopicPartition> checkDone, CleanerStats.Metrics metrics) {
    this.id = id;
    this.dupBufferLoadFactor = dupBufferLoadFactor;
    this.throttler = throttler;
    this.checkDone = checkDone;
  }

  public abstract Map.Entry<Long, CleanerStats> clean(CleanParams cleanable);

  public abstract List<LogSegmentReadAdapter> logSegments(AbstractLog log, long from, long to);

  public abstract List<AbortedTxn> collectAbortedTransactions(AbstractLog log, long start, long end);

  /**
   * Puts the latest offset of each key of the data in [start, end), aborted data left out. Returns
   * true when the map filled up before the end.
   */
  public boolean buildOffsetMap(AbstractLog log, long start, long end, OffsetMap map, CleanerStats stats) {
    CleanedTransactionMetadata transactionMetadata = new CleanedTransactionMetadata();
    transactionMetadata.addAbortedTransactions(collectAbortedTransactions(log, start, end));
    for (LogSegmentReadAdapter segment : logSegments(log, start, end)) {
      checkDone.accept(log.topicPartition());
      long bytes = 0;
      for (Record record : segment.records()) {
        if (record.offset() < start || record.offset() >= end)
          continue;
        bytes += record.sizeInBytes();
        stats.mapMessagesRead++;
        stats.mapBytesRead += record.sizeInBytes();
        if (record.control() != Control.NONE) {
          transactionMetadata.onControlBatchRead(record);
        } else if (!transactionMetadata.onBatchRead(record)) {
          if (map.utilization() >= dupBufferLoadFactor)
            return true;
          map.put(record.key(), record.offset());
        }
      }
      throttler.maybeThrottle(bytes);
    }
    return false;
  }

  /**
   * Appends to dest the records of source to keep. Delete retention, the max message size, the
   * current time and timestamp validation are taken and not used.
   */
  public void cleanInto(TopicPartition topicPartition, LogSegmentReadAdapter source, LogSegment dest, OffsetMap map,
                        boolean retainDeletesAndTxnMarkers, long deleteRetentionMs, int maxLogMessageSize,
                        CleanedTransactionMetadata transactionMetadata, Map<Long, Long> lastRecordsOfActiveProducers,
                        long upperBoundOffsetOfCleaningRound, CleanerStats stats, long currentTime,
                        boolean timestampValidation) {
    for (Record record : source.records()) {
      stats.messagesRead++;
      stats.bytesRead += record.sizeInBytes();
      boolean pastUpperBound = record.offset() >= upperBoundOffsetOfCleaningRound;
      boolean keep;
      if (record.control() != Control.NONE) {
        boolean endsRetainedAbort = transactionMetadata.onControlBatchRead(record);
        keep = pastUpperBound || retainDeletesAndTxnMarkers || endsRetainedAbort;
      } else {
        boolean aborted = transactionMetadata.onBatchRead(record);
        boolean lastOfActiveProducer = record.producerId() >= 0
            && Long.valueOf(record.offset()).equals(lastRecordsOfActiveProducers.get(record.producerId()));
        keep = pastUpperBound || lastOfActiveProducer || !aborted && record.offset() >= map.get(record.key())
            && (record.value() != null || retainDeletesAndTxnMarkers);
        if (keep && aborted)
          transactionMetadata.onRetainedAbortedBatch(record);
      }
      if (keep) {
        dest.append(record);
        stats.messagesWritten++;
        stats.bytesWritten += record.sizeInBytes();
      }
    }
  }
}
