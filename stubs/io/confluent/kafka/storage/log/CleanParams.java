// Stand-in for the broker's description of one cleaning round of a log.
package io.confluent.kafka.storage.log;

import java.util.Optional;

import io.confluent.kafka.storage.tier.TopicIdPartition;

public record CleanParams(AbstractLog log, Optional<TopicIdPartition> topicIdPartition, long startOffset,
                          long firstDirtyOffset, long firstUncleanableOffset) {
}
