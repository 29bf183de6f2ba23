// Stand-in for the broker's view of a segment kept in the tier object store.
package io.confluent.kafka.storage.log;

import io.confluent.kafka.storage.tier.store.objects.metadata.ObjectMetadata;

public record TierLogSegment(ObjectMetadata metadata, long endOffset, long maxTimestamp, int size) {
  public long baseOffset() {
    return metadata.baseOffset();
  }
}
