// Stand-in for the broker's aborted transaction entry and its serialized fragment form.
package org.apache.kafka.storage.internals.log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record AbortedTxn(long producerId, long firstOffset, long lastOffset, long lastStableOffset) {
  /**
   * Four longs with no version field; Kafka's aborted transaction entry also begins with a
   * two-byte version, 34 bytes in all.
   */
  private static final int SIZE = 32;

  public static Optional<ByteBuffer> serialize(List<AbortedTxn> abortedTxns) {
    if (abortedTxns.isEmpty())
      return Optional.empty();
    ByteBuffer buffer = ByteBuffer.allocate(abortedTxns.size() * SIZE);
    for (AbortedTxn txn : abortedTxns)
      buffer.putLong(txn.producerId).putLong(txn.firstOffset).putLong(txn.lastOffset).putLong(txn.lastStableOffset);
    return Optional.of(buffer.flip());
  }

  public static List<AbortedTxn> deserialize(ByteBuffer buffer) {
    ByteBuffer in = buffer.duplicate();
    List<AbortedTxn> abortedTxns = new ArrayList<>();
    while (in.remaining() >= SIZE)
      abortedTxns.add(new AbortedTxn(in.getLong(), in.getLong(), in.getLong(), in.getLong()));
    return abortedTxns;
  }
}
