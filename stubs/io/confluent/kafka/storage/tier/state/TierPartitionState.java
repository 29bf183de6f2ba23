// Stand-in for the broker's tier state of a partition: the last materialized tier topic position.
package io.confluent.kafka.storage.tier.state;

public record TierPartitionState(OffsetAndEpoch lastLocalMaterializedSrcOffsetAndEpoch) {
  public record OffsetAndEpoch(long offset, int epoch) {
  }
}
