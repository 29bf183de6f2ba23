// Stand-in for the broker's description of where one fragment of a segment object lies.
package io.confluent.kafka.storage.tier.store.objects;

import java.util.ArrayList;
import java.util.List;

import io.confluent.kafka.storage.SegmentMetadataLayoutPutMode;
import io.confluent.kafka.storage.tier.TopicIdPartition;

public record FragmentDescriptionWrapper(FragmentType fragmentType, long start, long length) {
  public enum FragmentType { SEGMENT, OFFSET_INDEX, TIMESTAMP_INDEX, TRANSACTION_INDEX, EPOCH_STATE, PRODUCER_STATE }

  /**
   * One description per fragment of non-zero size, in FragmentType order. In a single object each
   * fragment starts where the previous one ends; otherwise each starts at 0.
   */
  public static List<FragmentDescriptionWrapper> createFragmentDescriptionsList(
      TopicIdPartition topicIdPartition, SegmentMetadataLayoutPutMode putMode, int segmentSize,
      int offsetIndexSize, int timeIndexSize, int abortedTxnsSize, int epochStateSize, int producerStateSize) {
    int[] sizes = {segmentSize, offsetIndexSize, timeIndexSize, abortedTxnsSize, epochStateSize, producerStateSize};
    List<FragmentDescriptionWrapper> descriptions = new ArrayList<>();
    long start = 0;
    for (FragmentType type : FragmentType.values()) {
      int size = sizes[type.ordinal()];
      if (size < 0)
        throw new IllegalArgumentException("Negative " + type + " size " + size + " for " + topicIdPartition);
      if (size > 0) {
        descriptions.add(new FragmentDescriptionWrapper(type, start, size));
        if (putMode == SegmentMetadataLayoutPutMode.SINGLE_OBJECT)
          start += size;
      }
    }
    return descriptions;
  }
}
