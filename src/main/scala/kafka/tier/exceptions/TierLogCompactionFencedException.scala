package kafka.tier.exceptions

import io.confluent.kafka.storage.tier.TopicIdPartition

/**
 * A tier log compaction was fenced: its marker was refused or its destination could not be built.
 */
class TierLogCompactionFencedException(topicIdPartition: TopicIdPartition, cause: Throwable)
  extends RuntimeException(s"Tier log compaction of $topicIdPartition was fenced", cause)
