// Stand-in for the broker's topic partition with its topic id.
package io.confluent.kafka.storage.tier;

import java.util.UUID;

import org.apache.kafka.common.TopicPartition;

public record TopicIdPartition(UUID topicId, TopicPartition topicPartition) {
}
