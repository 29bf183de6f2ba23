/*
 * Helpers shared by tier compaction. They read optional fragments of a tiered segment through a
 * retry policy while honouring cancellation, decide whether the next source segment joins the
 * destination being built, and append compaction markers to the tier topic. Each fetch method
 * checks a flag on the segment's metadata first, so a fragment the object does not have is never
 * requested. Marker writes turn a refused append into TierLogCompactionFencedException, which ends
 * the compaction round.
 */
package kafka.tier.tasks.compaction

import io.confluent.kafka.storage.log.TierLogSegment
import io.confluent.kafka.storage.tier.TopicIdPartition
import io.confluent.kafka.storage.tier.domain.{TierCompactionCommitAndSwap, TierSegmentUploadInitiate}
import io.confluent.kafka.storage.tier.store.objects.FragmentDescriptionWrapper.FragmentType
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kafka.tier.exceptions.TierLogCompactionFencedException
import kafka.tier.fetcher.CancellationContext
import kafka.tier.store.{TierObjectStore, TierObjectStoreRetryPolicy}
import kafka.tier.topic.TierTopicAppender
import kafka.utils.Logging
import org.apache.kafka.common.utils.Time
import org.apache.kafka.storage.internals.log.{AbortedTxn, LogSegment}

import scala.jdk.CollectionConverters._

object TierLogCompactionUtils extends Logging {

  /**
   * None when the metadata says the object has no producer state, with no store access. Otherwise
   * the fragment is read and any read failure left after retries propagates.
   */
  def fetchProducerState(tierObjectStore: TierObjectStore, segment: TierLogSegment, ctx: CancellationContext,
                         retryPolicy: TierObjectStoreRetryPolicy): Option[ByteBuffer] =
    Option.when(segment.metadata.hasProducerState)(
      fetchFragment(tierObjectStore, segment, FragmentType.PRODUCER_STATE, ctx, retryPolicy))

  def fetchEpochState(tierObjectStore: TierObjectStore, segment: TierLogSegment, ctx: CancellationContext,
                      retryPolicy: TierObjectStoreRetryPolicy): Option[ByteBuffer] =
    Option.when(segment.metadata.hasEpochState)(
      fetchFragment(tierObjectStore, segment, FragmentType.EPOCH_STATE, ctx, retryPolicy))

  /**
   * Returns an empty Seq without touching the store when the object has no transaction index.
   * Otherwise it gives every entry the stored index holds, in stored order.
   */
  def fetchAbortedTransactions(tierObjectStore: TierObjectStore, segment: TierLogSegment, ctx: CancellationContext,
                               retryPolicy: TierObjectStoreRetryPolicy): Seq[AbortedTxn] =
    if (segment.metadata.hasAbortedTxns)
      AbortedTxn.deserialize(fetchFragment(tierObjectStore, segment, FragmentType.TRANSACTION_INDEX, ctx,
        retryPolicy)).asScala.toSeq
    else Seq.empty

  /**
   * Reads one fragment of the segment's object through the retry policy; once ctx is cancelled the
   * read stops with a CancellationException.
   */
  private[compaction] def fetchFragment(tierObjectStore: TierObjectStore, segment: TierLogSegment,
                                        fragmentType: FragmentType, ctx: CancellationContext,
                                        retryPolicy: TierObjectStoreRetryPolicy): ByteBuffer =
    retryPolicy.run {
      // The check sits inside the retried block, so every attempt sees a cancellation that arrives
      // between retries.
      if (ctx.isCancelled)
        throw new CancellationException(s"Reading $fragmentType of ${segment.metadata.objectId} was cancelled")
      tierObjectStore.getFragment(segment.metadata.objectId, fragmentType)
    }

  /**
   * An empty destination always takes the source. Otherwise the source is refused when the sum would
   * pass maxSegmentSize, taken while the destination is under minSegmentSize, and else taken when
   * the sum fits targetSegmentSize.
   */
  def shouldCompactNextSourceSegmentIntoDestSegment(topicIdPartition: TopicIdPartition,
                                                    cleanedSegment: LogSegment,
                                                    sourceSegment: TierLogSegment,
                                                    targetSegmentSize: Int,
                                                    minSegmentSize: Int,
                                                    maxSegmentSize: Int): Boolean = {
    // Sizes are summed as Long so two large Int sizes cannot overflow. For example, with min 100,
    // target 1000 and max 2000: a destination of 50 takes a source of 1900 (1950 is not above the
    // max and the destination is under the min). A destination of 500 refuses a source of 600,
    // because 1100 is above the target, and refuses a source of 1600, because 2100 is above the
    // max.
    val destSize = cleanedSegment.size.toLong
    val combinedSize = destSize + sourceSegment.size
    if (destSize == 0) true
    else if (combinedSize > maxSegmentSize) false
    else if (destSize < minSegmentSize) true
    else combinedSize <= targetSegmentSize
  }

  def writeUploadInitiateMarker(uploadInitiate: TierSegmentUploadInitiate, topicIdPartition: TopicIdPartition,
                                time: Time, tierTopicAppender: TierTopicAppender): Unit =
    // The epoch comes from the marker itself, so the fencing check uses the epoch the marker
    // carries.
    writeMarker(uploadInitiate, uploadInitiate.tierEpoch, topicIdPartition, time, tierTopicAppender)

  def writeCommitAndSwapMarker(commitAndSwap: TierCompactionCommitAndSwap, topicIdPartition: TopicIdPartition,
                               time: Time, tierTopicAppender: TierTopicAppender): Unit =
    writeMarker(commitAndSwap, commitAndSwap.tierEpoch, topicIdPartition, time, tierTopicAppender)

  private def writeMarker(marker: AnyRef, tierEpoch: Int, topicIdPartition: TopicIdPartition, time: Time,
                          tierTopicAppender: TierTopicAppender): Unit = {
    val startMs = time.milliseconds
    // A false return means the appender refused the marker as stale. The IllegalStateException
    // records which epoch and marker were refused, and the info line below is logged only after a
    // successful append.
    if (!tierTopicAppender.append(topicIdPartition, tierEpoch, marker))
      throw new TierLogCompactionFencedException(topicIdPartition,
        new IllegalStateException(s"Marker of epoch $tierEpoch fenced: $marker"))
    info(s"$topicIdPartition: wrote $marker in ${time.milliseconds - startMs} ms")
  }
}
