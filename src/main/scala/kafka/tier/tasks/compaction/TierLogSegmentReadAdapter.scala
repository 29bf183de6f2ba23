/*
 * Lets code that reads log segments through LogSegmentReadAdapter read a tiered segment the same
 * way. Base and end offsets come from the segment's metadata without any store access; only
 * records reads the store.
 */
package kafka.tier.tasks.compaction

import io.confluent.kafka.storage.log.TierLogSegment
import io.confluent.kafka.storage.tier.store.objects.FragmentDescriptionWrapper.FragmentType
import java.util
import kafka.tier.fetcher.CancellationContext
import kafka.tier.store.{TierObjectStore, TierObjectStoreRetryPolicy}
import org.apache.kafka.common.record.FileRecords
import org.apache.kafka.storage.internals.log.LogSegmentReadAdapter

/**
 * Reads a tiered segment's records from the object store.
 */
case class TierLogSegmentReadAdapter(segment: TierLogSegment,
                                     tierObjectStore: TierObjectStore,
                                     ctx: CancellationContext,
                                     retryPolicy: TierObjectStoreRetryPolicy) extends LogSegmentReadAdapter {
  override def baseOffset(): Long = segment.baseOffset

  override def endOffset(): Long = segment.endOffset

  /**
   * Each call downloads and parses the whole SEGMENT fragment again; nothing is cached. A
   * cancelled ctx makes the call throw CancellationException.
   */
  override def records(): util.List[FileRecords.Record] = FileRecords.read(
    TierLogCompactionUtils.fetchFragment(tierObjectStore, segment, FragmentType.SEGMENT, ctx, retryPolicy))
}
