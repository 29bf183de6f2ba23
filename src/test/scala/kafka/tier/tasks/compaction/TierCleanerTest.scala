/*
 * Tests TierCleaner against an in-memory object store and tier-topic appender. Each test builds
 * tiered segments with tier, wraps them with log, runs clean and checks the appended markers and
 * the records of uploaded objects. The store and the appender live as long as the test class
 * instance, so markers pile up across several clean calls in one test. That is why later checks
 * use last or take.
 */
package kafka.tier.tasks.compaction

import io.confluent.kafka.storage.SegmentMetadataLayoutPutMode
import io.confluent.kafka.storage.log.{AbstractLog, CleanParams, TierLogSegment}
import io.confluent.kafka.storage.tier.TopicIdPartition
import io.confluent.kafka.storage.tier.domain.{TierCompactionCommitAndSwap, TierSegmentUploadInitiate}
import io.confluent.kafka.storage.tier.state.CompactStats
import io.confluent.kafka.storage.tier.store.OpaqueData
import io.confluent.kafka.storage.tier.store.objects.FragmentDescriptionWrapper.FragmentType
import io.confluent.kafka.storage.tier.store.objects.metadata.ObjectMetadata
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CancellationException
import java.util.{Comparator, Optional, UUID}
import kafka.tier.exceptions.TierLogCompactionFencedException
import kafka.tier.fetcher.CancellationContext
import kafka.tier.store.{TierObjectStore, TierObjectStoreRetryPolicy}
import kafka.tier.store.objects.CompactedSegmentUpload
import kafka.tier.topic.TierTopicAppender
import org.apache.kafka.common.TopicPartition
import org.apache.kafka.common.record.FileRecords
import org.apache.kafka.common.record.FileRecords.{Control, Record}
import org.apache.kafka.common.utils.Time
import org.apache.kafka.storage.internals.log.{AbortedTxn, LogConfig, LogSegment, OffsetMap}
import org.apache.kafka.storage.internals.utils.Throttler
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, Test}

import scala.jdk.CollectionConverters._

class TierCleanerTest {
  private val dir = Files.createTempDirectory("tier-cleaner").toFile
  private val tip = new TopicIdPartition(UUID.randomUUID(), new TopicPartition("t", 0))
  private val putMode = SegmentMetadataLayoutPutMode.SINGLE_OBJECT
  private val store = new TierObjectStore
  private val appender = new TierTopicAppender

  /**
   * Deletes the temporary directory after each test, children before parents.
   */
  @AfterEach
  def deleteDir(): Unit = Files.walk(dir.toPath).sorted(Comparator.reverseOrder()).forEach(p => Files.delete(p))

  /**
   * Every record gets timestamp 1000, so with recentLocalSegment present all tiered records lie
   * past the delete horizon.
   */
  private def rec(offset: Long, key: String, value: String, pid: Long = -1L, control: Control = Control.NONE) =
    new Record(offset, 1000L, key, value, pid, control)

  /** Writes the records to a segment and puts it into the object store, as the tier archiver would. */
  private def tier(aborted: Seq[AbortedTxn], records: Record*): TierLogSegment = {
    val segment = new LogSegment(Files.createTempDirectory(dir.toPath, "src").toFile, records.head.offset, "")
    records.foreach(r => segment.append(r))
    segment.onBecomeInactiveSegment()
    val abortedBytes = AbortedTxn.serialize(aborted.asJava)
    val metadata = new ObjectMetadata(tip, UUID.randomUUID(), 0, segment.baseOffset, abortedBytes.isPresent, false,
      false, OpaqueData.fromByteArray(Array.emptyByteArray), null)
    store.putSegment(CompactedSegmentUpload(putMode, metadata, segment.log.file, segment.offsetIndex.file,
      segment.timeIndex.file, Optional.empty(), abortedBytes, Optional.empty()))
    // The end offset is the last record's offset, and the largest timestamp is fixed at 1000 to
    // match rec.
    new TierLogSegment(metadata, records.last.offset, 1000L, segment.size)
  }

  /** A local segment written now: with a delete retention of 1 s, tiered records of time 1000 are past the horizon. */
  private def recentLocalSegment(): LogSegment = {
    val segment = new LogSegment(Files.createTempDirectory(dir.toPath, "local").toFile, 0L, "")
    segment.append(rec(0, "k", "v"))
    segment
  }

  /**
   * activeProducers maps a producer id to an offset. The values are boxed because the log takes a
   * Java map of Long objects.
   */
  private def log(segments: Seq[TierLogSegment], segmentSize: Int = 1 << 20, logStartOffset: Long = 0L,
                  local: Seq[LogSegment] = Nil, activeProducers: Map[Long, Long] = Map.empty) =
    new AbstractLog(tip.topicPartition, dir, new LogConfig(1000L, segmentSize, 1 << 20,
      new LogConfig.ConfluentLogConfig(0, false)), logStartOffset, local.asJava, segments.asJava,
      activeProducers.map { case (p, o) => (Long.box(p), Long.box(o)) }.asJava)

  /**
   * leaderEpoch is a parameter so the fencing test can run a cleaner with an epoch older than one
   * already on the appender.
   */
  private def cleaner(ctx: CancellationContext = new CancellationContext, leaderEpoch: Int = 0) =
    new TierCleaner(new OffsetMap(1000), 1024, 1024, 0.9, new Throttler(Double.MaxValue, Time.SYSTEM),
      new TierCompactionMetrics, Time.SYSTEM, store, putMode, appender, leaderEpoch, ctx, _ => (),
      new TierObjectStoreRetryPolicy(2))

  /** Offset 0 counts as cleaned already, so the local segment at 0 sets the delete horizon. */
  private def clean(log: AbstractLog, upperBound: Long = Long.MaxValue): Long =
    cleaner().clean(new CleanParams(log, Optional.of(tip), 0L, 1L, upperBound)).getKey

  /**
   * Both keep the appender's order, so index i of uploads and of commits line up when each commit
   * follows its own upload.
   */
  private def uploads = appender.markers.collect { case m: TierSegmentUploadInitiate => m }
  private def commits = appender.markers.collect { case m: TierCompactionCommitAndSwap => m }
  /**
   * A tombstone or control record shows up as a null value in these pairs.
   */
  private def objectRecords(objectId: UUID) =
    FileRecords.read(store.getFragment(objectId, FragmentType.SEGMENT)).asScala.map(r => (r.offset, r.value))

  /**
   * Offsets 0 to 4 form the first source, with producer 7's transaction over 2 to 3 aborted; 5 to
   * 7 form the second, with a tombstone for k4 at 6. Each call makes new objects with new ids.
   */
  private def sourceSegments() = Seq(
    tier(Seq(new AbortedTxn(7, 2, 3, 2)),
      rec(0, "k1", "a"), rec(1, "k2", "a"), rec(2, "k3", "x", pid = 7), rec(3, null, null, 7, Control.ABORT),
      rec(4, "k4", "a")),
    tier(Nil, rec(5, "k1", "b"), rec(6, "k4", null), rec(7, "k2", "b")))

  @Test
  def cleanKeepsLatestPerKeyAndSwapsSources(): Unit = {
    val sources = sourceSegments()
    val tieredLog = log(sources, local = Seq(recentLocalSegment()))
    // 8 is one past the last source offset, 7.
    assertEquals(8L, clean(tieredLog))

    // Exactly two markers, with the upload before the commit that swaps it in.
    val Seq(upload: TierSegmentUploadInitiate, commit: TierCompactionCommitAndSwap) = appender.markers
    // the aborted data, the abort marker, the older values and the tombstone past the horizon are gone
    assertEquals(Seq((5L, "b"), (7L, "b")), objectRecords(upload.objectId))
    assertEquals(sources.map(_.metadata.objectId).toSet.asJava, commit.sourceObjectIds)
    assertEquals(Set(upload.objectId).asJava, commit.destinationObjectIds)
    assertEquals(7L, commit.lastCleanOffset)
    assertNotEquals(CompactStats.EMPTY, commit.compactStats)
    val stats = commit.compactStats
    // The ratio is 1 minus written over read; reading 1000 bytes and writing 250, for example,
    // gives 0.75.
    assertEquals(1.0 - stats.bytesWritten.toDouble / stats.bytesRead, tieredLog.lastShrinkageRatio, 1e-9)

    // before the horizon, the tombstone and the abort marker stay
    clean(log(sourceSegments()))
    assertEquals(Seq((3L, null), (5L, "b"), (6L, null), (7L, "b")), objectRecords(uploads.last.objectId))
  }

  @Test
  def lastRecordOfActiveProducerKeepsItsAbortedTransaction(): Unit = {
    val txn = new AbortedTxn(9, 1, 2, 1)
    // Producer 9 is active with offset 2, its last record. Offset 1 of the aborted transaction is
    // dropped but offset 2 stays, and so does the transaction entry in the new object's index.
    clean(log(Seq(tier(Seq(txn), rec(0, "k1", "a"), rec(1, "k2", "x", pid = 9), rec(2, "k3", "x", pid = 9), rec(3, "k4", "b"))),
      local = Seq(recentLocalSegment()), activeProducers = Map(9L -> 2L)))
    val upload = uploads.head
    assertEquals(Seq((0L, "a"), (2L, "x"), (3L, "b")), objectRecords(upload.objectId))
    assertTrue(upload.hasAbortedTxns)
    assertEquals(Seq(txn), AbortedTxn.deserialize(store.getFragment(upload.objectId, FragmentType.TRANSACTION_INDEX)).asScala)
  }

  @Test
  def smallTargetSizeGivesSeveralDestinations(): Unit = {
    // Three one-record sources, each the size of the configured segment size, so no destination
    // can take a second source.
    val sources = (0 until 3).map(i => tier(Nil, rec(i, s"k$i", "v")))
    clean(log(sources, segmentSize = sources.head.size))
    assertEquals(3, uploads.size)
    assertEquals(uploads.map(_.objectId).map(Set(_).asJava), commits.map(_.destinationObjectIds))
    // Only the last of the three commits carries compaction stats; the first two carry
    // CompactStats.EMPTY.
    assertEquals(Seq(CompactStats.EMPTY, CompactStats.EMPTY), commits.take(2).map(_.compactStats))
    assertNotEquals(CompactStats.EMPTY, commits.last.compactStats)
    assertEquals(Seq(0L, 1L, 2L), commits.map(_.lastCleanOffset))
  }

  @Test
  def roundsThatSwapNothingOrDiscardSources(): Unit = {
    // an empty offset map: nothing cleaned, no marker
    assertEquals(-1L, clean(log(Seq(tier(Nil, rec(0, "k", "v")))), upperBound = 0L))
    assertTrue(appender.markers.isEmpty)

    // every record deleted: the sources are swapped with no destination
    val deleted = tier(Nil, rec(0, "k", null), rec(1, "j", null))
    // Both records are tombstones past the horizon, so the commit swaps the source out with an
    // empty destination set and no upload.
    assertEquals(2L, clean(log(Seq(deleted), local = Seq(recentLocalSegment()))))
    assertEquals(Seq(Set(deleted.metadata.objectId).asJava), commits.map(_.sourceObjectIds))
    assertTrue(uploads.isEmpty && commits.head.destinationObjectIds.isEmpty)

    // a source ending below the log start offset is discarded
    val Seq(old, kept) = Seq(tier(Nil, rec(0, "k", "v"), rec(1, "j", "v")), tier(Nil, rec(2, "k", "w")))
    // old ends at offset 1, below the log start of 2, so it is left out of the commit's sources
    // and its records are not copied.
    clean(log(Seq(old, kept), logStartOffset = 2L))
    assertEquals(Set(kept.metadata.objectId).asJava, commits.last.sourceObjectIds)
    assertEquals(Seq((2L, "w")), objectRecords(uploads.last.objectId))
  }

  @Test
  def fencedMarkerFailsTheRound(): Unit = {
    // Seeds epoch 5 for the partition, so the cleaner's markers at epoch 1 are refused.
    appender.append(tip, 5, "marker of a newer leader")
    val params = new CleanParams(log(sourceSegments()), Optional.of(tip), 0L, 1L, Long.MaxValue)
    assertThrows(classOf[TierLogCompactionFencedException], () => cleaner(leaderEpoch = 1).clean(params))
    // Only the seeded marker remains: the refused upload marker was never kept.
    assertEquals(1, appender.markers.size)
  }

  @Test
  def readsTieredSegmentsThroughTheStore(): Unit = {
    val sources = sourceSegments() :+ tier(Seq(new AbortedTxn(7, 2, 3, 2)), rec(8, "k5", "a"))
    val tieredLog = log(sources)
    // Only the source based at 5 falls in the range from 5 to 8.
    val adapters = cleaner().logSegments(tieredLog, 5L, 8L).asScala
    assertEquals(Seq(5L), adapters.map(_.baseOffset))
    assertEquals(Seq(5L, 6L, 7L), adapters.head.records.asScala.map(_.offset))
    // The third source repeats the first source's aborted transaction, yet the range from 0 to 9
    // gives it once.
    assertEquals(Seq(new AbortedTxn(7, 2, 3, 2)), cleaner().collectAbortedTransactions(tieredLog, 0L, 9L).asScala)

    val ctx = new CancellationContext
    // The adapter is made before the cancel, and the store is first read in records, so the cancel
    // is seen there.
    val adapter = cleaner(ctx).logSegments(tieredLog, 0L, 1L).get(0)
    ctx.cancel()
    assertThrows(classOf[CancellationException], () => adapter.records())
  }
}
