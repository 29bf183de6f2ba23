// Stand-in for the broker's tier topic: keeps the appended markers in order and fences stale epochs.
package kafka.tier.topic

import io.confluent.kafka.storage.tier.TopicIdPartition

import scala.collection.mutable

class TierTopicAppender {
  private val highestEpochs = mutable.Map[TopicIdPartition, Int]()
  private val appended = mutable.ListBuffer[AnyRef]()

  def markers: Seq[AnyRef] = synchronized(appended.toList)

  /**
   * Keeps the marker and returns true, unless its epoch is below the highest seen for the
   * partition: then the marker is fenced, not kept, and false is returned.
   */
  def append(topicIdPartition: TopicIdPartition, tierEpoch: Int, marker: AnyRef): Boolean = synchronized {
    if (tierEpoch < highestEpochs.getOrElse(topicIdPartition, tierEpoch)) false
    else {
      highestEpochs(topicIdPartition) = tierEpoch
      appended += marker
      true
    }
  }
}
