// Stand-in for the broker's tier topic marker that swaps compacted source objects for their destinations.
package io.confluent.kafka.storage.tier.domain;

import java.util.Set;
import java.util.UUID;

import io.confluent.kafka.storage.tier.TopicIdPartition;
import io.confluent.kafka.storage.tier.state.CompactStats;
import io.confluent.kafka.storage.tier.state.TierPartitionState.OffsetAndEpoch;

public record TierCompactionCommitAndSwap(TopicIdPartition topicIdPartition, int tierEpoch,
                                          OffsetAndEpoch lastLocalMaterializedSrcOffsetAndEpoch, UUID messageId,
                                          Set<UUID> sourceObjectIds, Set<UUID> destinationObjectIds,
                                          long firstCleanOffset, long lastCleanOffset, CompactStats compactStats) {
}
