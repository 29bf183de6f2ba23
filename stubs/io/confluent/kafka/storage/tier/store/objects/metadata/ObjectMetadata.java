// Stand-in for the broker's metadata of a segment object in the tier object store.
package io.confluent.kafka.storage.tier.store.objects.metadata;

import java.util.List;
import java.util.UUID;

import io.confluent.kafka.storage.tier.TopicIdPartition;
import io.confluent.kafka.storage.tier.store.OpaqueData;
import io.confluent.kafka.storage.tier.store.objects.FragmentDescriptionWrapper;

public record ObjectMetadata(TopicIdPartition topicIdPartition, UUID objectId, int tierEpoch, long baseOffset,
                             boolean hasAbortedTxns, boolean hasProducerState, boolean hasEpochState,
                             OpaqueData opaqueData, List<FragmentDescriptionWrapper> segmentAndMetadataLayout) {
}
