// Stand-in for the broker's transaction state of a cleaning pass: which data is aborted and which markers to keep.
package org.apache.kafka.storage.internals.log;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;

import org.apache.kafka.common.record.FileRecords.Control;
import org.apache.kafka.common.record.FileRecords.Record;

public class CleanedTransactionMetadata {
  public static class AbortedTxnMetadata {
    public final AbortedTxn abortedTxn;
    public Optional<Long> lastRetainedBatchOffset = Optional.empty();

    AbortedTxnMetadata(AbortedTxn abortedTxn) {
      this.abortedTxn = abortedTxn;
    }
  }

  private final PriorityQueue<AbortedTxn> abortedTransactions =
      new PriorityQueue<>(Comparator.comparingLong(AbortedTxn::firstOffset));
  /** Aborted transactions begun but whose abort marker is not read yet, by producer id. */
  public final Map<Long, AbortedTxnMetadata> ongoingAbortedTxns = new HashMap<>();
  private Optional<List<AbortedTxn>> cleanedIndex = Optional.empty();

  public void addAbortedTransactions(List<AbortedTxn> abortedTxns) {
    abortedTransactions.addAll(abortedTxns);
  }

  public void setCleanedIndex(Optional<List<AbortedTxn>> cleanedIndex) {
    this.cleanedIndex = cleanedIndex;
  }

  /**
   * Returns true when the record is data of an aborted transaction.
   */
  public boolean onBatchRead(Record record) {
    consumeAbortedTxnsUpTo(record.offset());
    return record.producerId() >= 0 && ongoingAbortedTxns.containsKey(record.producerId());
  }

  /**
   * Returns true when the control record ends an aborted transaction that retained a record; that
   * transaction then goes into the cleaned index.
   */
  public boolean onControlBatchRead(Record record) {
    consumeAbortedTxnsUpTo(record.offset());
    if (record.control() != Control.ABORT)
      return false;
    AbortedTxnMetadata aborted = ongoingAbortedTxns.remove(record.producerId());
    if (aborted == null || aborted.lastRetainedBatchOffset.isEmpty())
      return false;
    cleanedIndex.ifPresent(index -> index.add(aborted.abortedTxn));
    return true;
  }

  /**
   * Records that a record of the producer's aborted transaction was kept.
   */
  public void onRetainedAbortedBatch(Record record) {
    AbortedTxnMetadata aborted = ongoingAbortedTxns.get(record.producerId());
    if (aborted != null)
      aborted.lastRetainedBatchOffset = Optional.of(record.offset());
  }

  private void consumeAbortedTxnsUpTo(long offset) {
    while (!abortedTransactions.isEmpty() && abortedTransactions.peek().firstOffset() <= offset) {
      AbortedTxn txn = abortedTransactions.poll();
      ongoingAbortedTxns.putIfAbsent(txn.producerId(), new AbortedTxnMetadata(txn));
    }
  }
}
