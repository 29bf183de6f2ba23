// Stand-in for the broker's tier topic marker that announces a segment upload.
package io.confluent.kafka.storage.tier.domain;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import io.confluent.kafka.storage.tier.TopicIdPartition;
import io.confluent.kafka.storage.tier.state.TierPartitionState.OffsetAndEpoch;
import io.confluent.kafka.storage.tier.store.OpaqueData;
import io.confluent.kafka.storage.tier.store.objects.EncryptedKeyMetadataWrapper;
import io.confluent.kafka.storage.tier.store.objects.FragmentDescriptionWrapper;

public record TierSegmentUploadInitiate(TopicIdPartition topicIdPartition, int tierEpoch, UUID objectId,
                                        Optional<UUID> previousObjectId, long baseOffset, long endOffset,
                                        long maxTimestamp, long firstBatchTimestamp, int size, boolean hasEpochState,
                                        boolean hasAbortedTxns, boolean hasProducerState, TierUploadType uploadType,
                                        OffsetAndEpoch lastLocalMaterializedSrcOffsetAndEpoch, OpaqueData opaqueData,
                                        Optional<byte[]> encryptedDek,
                                        Optional<EncryptedKeyMetadataWrapper> encryptedKeyMetadata,
                                        Optional<List<FragmentDescriptionWrapper>> segmentAndMetadataLayout) {
}
