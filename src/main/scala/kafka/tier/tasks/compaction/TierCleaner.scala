/*
 * Compacts a partition's tiered segments, which live in the object store, by reusing the local
 * Cleaner's offset-map and record-filtering logic. clean hands off to doTierClean, which fills the
 * shared offsetMap once over the dirty range, then loops. Each pass of the loop has cleanSegments
 * merge a run of queued tiered segments into one local cleaned segment, and each such segment is
 * uploaded with its metadata. For each upload, an upload-initiate marker is written before
 * putSegment, and a commit-and-swap marker follows it on the tier topic to replace the source
 * objects. The logSegments and collectAbortedTransactions overrides make the inherited Cleaner
 * read tiered segments through the object store rather than local files.
 */
package kafka.tier.tasks.compaction

import io.confluent.kafka.storage.SegmentMetadataLayoutPutMode
import io.confluent.kafka.storage.checksum.ChecksumParams
import io.confluent.kafka.storage.log.{AbstractLog, CleanParams, TierLogSegment}
import io.confluent.kafka.storage.tier.TopicIdPartition
import io.confluent.kafka.storage.tier.domain.{TierCompactionCommitAndSwap, TierSegmentUploadInitiate, TierUploadType}
import io.confluent.kafka.storage.tier.state.CompactStats
import io.confluent.kafka.storage.tier.store.OpaqueData
import io.confluent.kafka.storage.tier.store.objects.metadata.ObjectMetadata
import io.confluent.kafka.storage.tier.store.objects.{EncryptedKeyMetadataWrapper, FragmentDescriptionWrapper}
import java.nio.ByteBuffer
import java.util
import java.util.{Date, Optional, UUID}
import java.util.Map.Entry

import kafka.tier.exceptions.{TierLogCompactionFatalException, TierLogCompactionFencedException}
import kafka.tier.fetcher.CancellationContext
import kafka.tier.store.{TierObjectStore, TierObjectStoreRetryPolicy}
import kafka.tier.store.objects.CompactedSegmentUpload
import kafka.tier.topic.TierTopicAppender
import kafka.utils.Logging
import org.apache.kafka.common.TopicPartition
import org.apache.kafka.common.utils.Time
import org.apache.kafka.storage.internals.log.{AbortedTxn, CleanedTransactionMetadata, Cleaner, CleanerStats, LogSegment, LogSegmentOffsetOverflowException, LogSegmentReadAdapter, MergedLogUtils, OffsetMap}
import org.apache.kafka.storage.internals.utils.Throttler

import scala.collection.mutable.{HashSet, ListBuffer, Queue}
import scala.jdk.CollectionConverters._
import scala.jdk.OptionConverters._

/**
 * Passes -1 as the cleaner id and forwards checkDone to the base Cleaner, so the inherited
 * cleaning code can call it too; leaderEpoch becomes the tier epoch of every marker written by
 * this instance.
 */
class TierCleaner(offsetMap: OffsetMap,
                  ioBufferSize: Int,
                  maxIoBufferSize: Int,
                  dupBufferLoadFactor: Double,
                  throttler: Throttler,
                  tierCompactionMetrics: TierCompactionMetrics,
                  time: Time,
                  tierObjectStore: TierObjectStore,
                  putMode: SegmentMetadataLayoutPutMode,
                  tierTopicAppender: TierTopicAppender,
                  leaderEpoch: Int,
                  ctx: CancellationContext,
                  checkDone: TopicPartition => Unit,
                  retryPolicy: TierObjectStoreRetryPolicy)
  extends Cleaner(-1,
    offsetMap,
    ioBufferSize,
    maxIoBufferSize,
    dupBufferLoadFactor,
    throttler,
    time,
    checkDone(_),
    tierCompactionMetrics.cleanerMetrics) with Logging {

  // Prefixes log lines with the id held by the base Cleaner.
  logIdent = s"TierCleaner $id: "

  /**
   * Overridden so log output is filed under TierCleaner rather than the base class name.
   */
  override protected def loggerName: String = classOf[TierCleaner].getName

  /**
   * Returns the next dirty offset paired with the stats, and records the byte shrinkage ratio on
   * the log as a side effect; the offset is -1 when the offset map ended up empty.
   */
  override def clean(cleanable: CleanParams): Entry[java.lang.Long, CleanerStats] = {
      // Lets checkDone act on the partition before any segment is read.
      checkDone(cleanable.log().topicPartition())

      val (nextDirtyOffset: Long, cleanerStats: CleanerStats) =
        doTierClean(cleanable, time.milliseconds())

      // For example, reading 1,000 bytes and writing 400 gives a ratio of 0.6; reading nothing gives 0.
      val bytesShrinkageRatio = if (cleanerStats.bytesRead == 0) 0.0D
        else 1.0D - cleanerStats.bytesWritten.toDouble / cleanerStats.bytesRead.toDouble
      cleanable.log().updateLastShrinkageRatio(bytesShrinkageRatio)

      util.Map.entry[java.lang.Long, CleanerStats](nextDirtyOffset, cleanerStats)
  }

  private def doTierClean(cleanParams: CleanParams, currentTime: Long): (Long, CleanerStats) = {
    info("Beginning cleaning of log " + cleanParams.log.name + " with " + cleanParams)

    // Try to compute a useful value for the legacy delete horizon.
    val legacyDeleteHorizonMs =
      try {
        // Uses the last local segment below firstDirtyOffset. For example, lastModified 10,000 ms
        // and deleteRetentionMs 3,000 give a horizon of 7,000; when there is no such segment the
        // horizon is 0.
        new util.ArrayList(cleanParams.log().localLogSegments(0L, cleanParams.firstDirtyOffset()))
          .asScala.lastOption match {
          case None => 0L
          case Some(seg) => seg.lastModified - cleanParams.log.config.deleteRetentionMs
        }
      } catch {
        // fall back to a horizon of 0 if the local segments can't be read
        case t: Throwable =>
          info(s"Local segments may have been concurrently deleted while attempting to compute " +
            s"legacyDeleteHorizonMs, defaulting to 0", t)
          0L
      }

    // The topic id partition keys the object-store calls and tier-topic markers below, so the
    // clean cannot proceed without it.
    if (cleanParams.topicIdPartition().isEmpty)
      throw new IllegalArgumentException(s"CleanParams for tiered compactions must have a valid topic id partition $cleanParams")

    val log = cleanParams.log()
    val topicIdPartition = cleanParams.topicIdPartition().get()
    val stats = new CleanerStats(time, tierCompactionMetrics.cleanerMetrics)
    val firstDirtyOffset: Long = cleanParams.firstDirtyOffset()
    val upperBoundOffset: Long = cleanParams.firstUncleanableOffset

    // Fills offsetMap with the latest offset per key from firstDirtyOffset toward
    // upperBoundOffset; a true result means the map filled up first, so latestOffset can fall
    // short of the bound.
    val isOffsetMapFull: Boolean = buildOffsetMap(
      log,
      firstDirtyOffset,
      upperBoundOffset,
      offsetMap,
      stats)

    // Nothing was mapped, so nothing can be compacted; this returns before indexDone and allDone
    // are recorded.
    if (offsetMap.latestOffset == -1L) {
      info(s"Offset map for ${log.name} has latest offset of -1, no offsets to compact")
      return (-1L, stats)
    }
    // One past the last mapped offset, e.g. latestOffset 499 gives 500. It limits which tiered
    // segments are cleaned and is returned as the next dirty offset.
    val endOffset = offsetMap.latestOffset + 1L
    stats.indexDone(isOffsetMapFull)
    debug(s"CompactionTask for $topicIdPartition endOffset: $endOffset upperBoundOffset: $upperBoundOffset")

    // Starts at cleanParams.startOffset rather than firstDirtyOffset. The segments are copied into
    // a Queue because cleanSegments dequeues each one it consumes, and the loop below runs until
    // the queue is drained.
    val tieredSegments = Queue[TierLogSegment]() ++= log.tieredLogSegments(cleanParams.startOffset(), endOffset).asScala
    // Only used in the log message below.
    val cleanableHorizonMs = tieredSegments.lastOption.map(_.maxTimestamp()).getOrElse(0L)

    info("Cleaning log %s (cleaning prior to %s, discarding tombstones prior to upper bound deletion horizon %s)..."
      .format(log.name,
        new Date(cleanableHorizonMs),
        new Date(legacyDeleteHorizonMs)))

    debug(s"Cleaning log tiered segments for cleaning ${tieredSegments.map(_.metadata)} vs ${log.tieredLogSegments}")

    // Transaction state is carried from one destination segment to the next; it is a var so it can
    // be replaced when a group's result is discarded.
    var transactionMetadata = new CleanedTransactionMetadata()

    while (tieredSegments.nonEmpty) {
      val (segmentsUsed, cleanedSegment) =
        cleanSegments(log, tieredSegments, offsetMap, currentTime, stats, transactionMetadata,
          legacyDeleteHorizonMs, upperBoundOffset, topicIdPartition)
      debug(s"Cleaning $topicIdPartition, after cleanSegments we have used $segmentsUsed with $tieredSegments left")
      try {
        // An empty list means cleanSegments hit a source segment ending below the log start offset
        // and dropped its group. Fresh transaction metadata keeps the discarded group's state out
        // of the next one.
        if (segmentsUsed.isEmpty) {
          transactionMetadata = new CleanedTransactionMetadata
          info(s"$topicIdPartition: cleanSegments cleaned no segment because some source segments are deleted. " +
            "Continue to clean next source segment")
        } else if (cleanedSegment.size == 0) {
          // the cleaned segment is empty, so nothing is uploaded: the source segments are swapped out
          // by a commitAndSwap marker without any destination object
          val compactCompleted = tieredSegments.isEmpty
          val firstCleanOffset = cleanParams.startOffset()
          // The offset of the last source segment consumed is proposed here, since no destination
          // object exists to take an end offset from.
          val lastCleanOffset = updatedLastCleanOffset(
            proposedOffset = segmentsUsed.last.endOffset(),
            compactCompleted = compactCompleted)
          info(s"Fully deleting all segments for $topicIdPartition due to empty generated segment " +
            s"source source segments $segmentsUsed")
          createAndWriteCommitAndSwap(log,
            topicIdPartition,
            leaderEpoch,
            stats,
            compactCompleted,
            sourceSegments = segmentsUsed,
            destinationObjectIds = Seq(),
            firstCleanOffset = firstCleanOffset,
            lastCleanOffset = lastCleanOffset)
        } else {
          // Producer and epoch state are taken from the last source segment of the group, i.e. the
          // state as of the group's end.
          val producerStateOpt = TierLogCompactionUtils.fetchProducerState(
            tierObjectStore, segmentsUsed.last, ctx, retryPolicy)
          val epochStateOpt = TierLogCompactionUtils.fetchEpochState(
            tierObjectStore, segmentsUsed.last, ctx, retryPolicy)

          // collectAbortedTxns is exclusive on the End offset
          val nextOffset = segmentsUsed.last.endOffset + 1
          // Completed aborted transactions are read from the cleaned segment's own transaction
          // index, which cleanSegments linked to transactionMetadata; e.g. a last source end
          // offset of 799 reads up to 800.
          val completedAbortedTxns = cleanedSegment.collectAbortedTxns(cleanedSegment.baseOffset, nextOffset,
            true).abortedTransactions
          // Transactions still open at the group's end are kept only if a batch of theirs was
          // retained. They are sorted by last offset and appended after the completed ones.
          val ongoingAbortedTxns = transactionMetadata.ongoingAbortedTxns.values.asScala
            .filter(_.lastRetainedBatchOffset.isPresent)
            .map(_.abortedTxn)
            .toList
            .sortBy(_.lastOffset)
            .asJava
          val abortedTxns = new util.ArrayList[AbortedTxn](completedAbortedTxns.size + ongoingAbortedTxns.size)
          abortedTxns.addAll(completedAbortedTxns)
          abortedTxns.addAll(ongoingAbortedTxns)
          val abortedTxnsBytes: Optional[ByteBuffer] = AbortedTxn.serialize(abortedTxns)
          // The key holder from prepPutSegment supplies the key hash stored as opaque data, plus
          // the optional encrypted data key and key id carried in the marker.
          val byokKeyHolder = tierObjectStore.prepPutSegment(topicIdPartition)
          val opaqueData: OpaqueData = OpaqueData.fromByteArray(byokKeyHolder.keySha.toRawBytes())
          val encryptedDek: Optional[Array[Byte]] = Optional.ofNullable(byokKeyHolder.encryptedDek)
          val encryptedKeyMetadata: Optional[EncryptedKeyMetadataWrapper] =
            byokKeyHolder.encryptedKeyMetadata.map(ekm => new EncryptedKeyMetadataWrapper(ekm.keyId))

          // Sizes each part of the object: segment, offset and time indexes, and the remaining
          // bytes (limit minus position) of each optional blob. A layout that cannot be described
          // becomes a fatal compaction error.
          val fragmentDescriptionsList = try {
            FragmentDescriptionWrapper.createFragmentDescriptionsList(
              topicIdPartition,
              putMode,
              cleanedSegment.size,
              cleanedSegment.offsetIndex.length,
              cleanedSegment.timeIndex.length,
              abortedTxnsBytes.asScala.map(bb => bb.limit() - bb.position()).getOrElse(0),
              epochStateOpt.map(bb => bb.limit() - bb.position()).getOrElse(0),
              producerStateOpt.map(bb => bb.limit() - bb.position()).getOrElse(0)
            )
          } catch {
            case e: IllegalArgumentException =>
              throw new TierLogCompactionFatalException("CompactionTask failed while attempting to describe the "
                + "metadata layout of a segment from " + topicIdPartition + ".", e)
          }
          // Each upload gets a fresh random object id. The end offset is the last offset written
          // into the cleaned segment, and the three flags tell readers which optional blobs the
          // object holds.
          val uploadInitiate = new TierSegmentUploadInitiate(
            topicIdPartition,
            leaderEpoch,
            UUID.randomUUID(),
            Optional.empty[UUID],
            cleanedSegment.baseOffset(),
            cleanedSegment.readNextOffset() - 1,
            cleanedSegment.largestTimestamp(),
            cleanedSegment.getFirstBatchTimestamp(),
            cleanedSegment.size(),
            epochStateOpt.isDefined,
            abortedTxnsBytes.isPresent,
            producerStateOpt.isDefined,
            TierUploadType.Compaction,
            log.tierPartitionState().lastLocalMaterializedSrcOffsetAndEpoch(),
            opaqueData,
            encryptedDek,
            encryptedKeyMetadata,
            Optional.of(fragmentDescriptionsList))

          // Written before the upload so the tier topic records the object id before the object
          // appears in the store.
          TierLogCompactionUtils.writeUploadInitiateMarker(uploadInitiate, topicIdPartition, time, tierTopicAppender)

          // Mirrors the initiate marker's fields, so the stored object matches what the marker
          // announced.
          val objectStoreMetadata = new ObjectMetadata(
              topicIdPartition,
              uploadInitiate.objectId,
              uploadInitiate.tierEpoch,
              uploadInitiate.baseOffset,
              uploadInitiate.hasAbortedTxns,
              uploadInitiate.hasProducerState,
              uploadInitiate.hasEpochState,
              opaqueData,
              uploadInitiate.segmentAndMetadataLayout.orElse(null))
          // Uploads the cleaned log and index files with whichever optional blobs are present.
          tierObjectStore.putSegment(new CompactedSegmentUpload(putMode,
              objectStoreMetadata,
              cleanedSegment.log.file,
              cleanedSegment.offsetIndex.file,
              cleanedSegment.timeIndex.file,
              producerStateOpt.toJava,
              abortedTxnsBytes,
              epochStateOpt.toJava
          ))

          // Compaction counts as complete only once the queue is drained. Only then are the full
          // stats sent, and the last clean offset may be raised to the offset map's latest offset.
          val compactCompleted = tieredSegments.isEmpty
          val firstCleanOffset = cleanParams.startOffset()
          val lastCleanOffset = updatedLastCleanOffset(uploadInitiate.endOffset(), compactCompleted)
          createAndWriteCommitAndSwap(log,
            topicIdPartition,
            leaderEpoch,
            stats,
            compactCompleted,
            sourceSegments = segmentsUsed,
            destinationObjectIds = Seq(uploadInitiate.objectId),
            firstCleanOffset = firstCleanOffset,
            lastCleanOffset = lastCleanOffset)
        }
      } finally {
        // The local cleaned segment is removed whether the upload and markers succeed or throw.
        if (cleanedSegment != null) {
          cleanedSegment.deleteIfExists()
        }
     }
    }

    // Final stats are recorded only when the loop finishes without throwing.
    stats.setBufferUtilization(offsetMap.utilization)
    stats.allDone()

    (endOffset, stats)
  }

  /**
   * Returns the last clean offset to commit: the latest offset of the offset map when the proposed
   * offset reaches it or when the compaction has completed, otherwise the proposed offset.
   */
  private def updatedLastCleanOffset(proposedOffset: Long, compactCompleted: Boolean): Long = {
    // With latestOffset 999, a proposed 1,200 gives 999, and a proposed 600 gives 600 while
    // segments remain but 999 once compaction has completed.
    if (proposedOffset >= offsetMap.latestOffset) {
      offsetMap.latestOffset
    } else if (compactCompleted) {
      offsetMap.latestOffset
    } else {
      proposedOffset
    }
  }

  private def createAndWriteCommitAndSwap(log: AbstractLog,
                                          topicIdPartition: TopicIdPartition,
                                          tierEpoch: Int,
                                          stats: CleanerStats,
                                          compactCompleted: Boolean,
                                          sourceSegments: Iterable[TierLogSegment],
                                          destinationObjectIds: Iterable[UUID],
                                          firstCleanOffset: Long,
                                          lastCleanOffset: Long): Unit = {
    // Collected as a set, so a segment listed twice yields one object id.
    val sourceObjectIds = sourceSegments.map(_.metadata.objectId).toSet.asJava
    // Byte counts go only on the completing marker, so they are reported once per clean; earlier
    // markers carry CompactStats.EMPTY.
    val compactStats = if (compactCompleted) {
      new CompactStats(stats.bytesRead, stats.bytesWritten, stats.mapBytesRead)
    } else {
      CompactStats.EMPTY
    }
    // Each marker gets a fresh random UUID, plus the partition's last locally materialized source
    // offset and epoch.
    val commitAndSwap: TierCompactionCommitAndSwap = new TierCompactionCommitAndSwap(
      topicIdPartition,
      tierEpoch,
      log.tierPartitionState.lastLocalMaterializedSrcOffsetAndEpoch(),
      UUID.randomUUID,
      sourceObjectIds,
      destinationObjectIds.toSet.asJava,
      firstCleanOffset,
      lastCleanOffset,
      compactStats)
    TierLogCompactionUtils.writeCommitAndSwapMarker(commitAndSwap, topicIdPartition, time,
      tierTopicAppender)
  }

  /**
   * Clean segments into the new destination segment
   * @param log The log being cleaned
   * @param segments The source segments of the cleaned log
   * @param map The key=>offset mapping
   * @param currentTime The time at which this compaction attempt has started
   * @param stats Statistics to update about the cleaning process
   * @param transactionMetadata State of ongoing transactions which is carried between the cleaning
   *                            of the grouped segments
   * @param legacyDeleteHorizonMs Source segments with a max timestamp above this horizon retain
   *                              deletes and transaction markers
   * @param upperBoundOffsetOfCleaningRound Offset of first segment that should not be cleaned
   *                                        in this round
   */
  private[compaction] def cleanSegments(log: AbstractLog,
                                        segments: Queue[TierLogSegment],
                                        map: OffsetMap,
                                        currentTime: Long,
                                        stats: CleanerStats,
                                        transactionMetadata: CleanedTransactionMetadata,
                                        legacyDeleteHorizonMs: Long,
                                        upperBoundOffsetOfCleaningRound: Long,
                                        topicIdPartition: TopicIdPartition)
  : (ListBuffer[TierLogSegment], LogSegment) = {
    info(s"Cleaning log ${log.name} cleanSegments tiered segments $segments")
    // create a new segment with a suffix appended to the name of the log and indexes to indicate
    // the cleaning operation has taken place
    val segmentsUsed: ListBuffer[TierLogSegment] = ListBuffer[TierLogSegment]()

    // Copies the log's checksum store and end-to-end setting, with false passed as the third
    // checksum parameter.
    val checksumParams = new ChecksumParams(
      log.checksumParams.checksumStoreOpt(),
      log.checksumParams.e2eChecksumEnabledForTopic,
      false)
    // The cleaned segment is a local file in the log directory, based at the first queued
    // segment's base offset.
    val cleanedSegment: LogSegment = MergedLogUtils.createNewCleanedSegment(
      log.dir(),
      log.config,
      segments.head.baseOffset,
      true,
      checksumParams)
    // Links the cleaned segment's transaction index so aborted-transaction entries produced by
    // cleanInto land in it; doTierClean reads them back before uploading.
    transactionMetadata.setCleanedIndex(Optional.ofNullable(cleanedSegment.txnIndex))

    val lastOffsetOfActiveProducers = log.lastRecordsOfActiveProducers

    var cleanedSegmentDone: Boolean = false
    val targetSegmentSize = log.config().segmentSize()
    val minSegmentSize = log.config().confluentLogConfig.tierCleanerCompactSegmentMinBytes
    val maxSegmentSize = Integer.MAX_VALUE
    // Keeps adding queued segments until the queue is empty or the helper rules that the next
    // source segment should not join this destination. The helper weighs target, minimum and
    // Int-max sizes.
    while (segments.nonEmpty && !cleanedSegmentDone) {
      val currentSegment = segments.head

      cleanedSegmentDone =
        !TierLogCompactionUtils.shouldCompactNextSourceSegmentIntoDestSegment(
          topicIdPartition,
          cleanedSegment,
          currentSegment,
          targetSegmentSize,
          minSegmentSize,
          maxSegmentSize)

      if (!cleanedSegmentDone) {
        val abortedTransactions = TierLogCompactionUtils.fetchAbortedTransactions(tierObjectStore,
          currentSegment, ctx, retryPolicy)
        // The source's aborted transactions are registered before its records are cleaned, so
        // cleanInto can tell which batches belong to aborted transactions.
        transactionMetadata.addAbortedTransactions(abortedTransactions.asJava)

        // Segments whose max timestamp is newer than the legacy horizon keep tombstones and
        // transaction markers.
        val retainLegacyDeletesAndTxnMarkers = currentSegment.maxTimestamp > legacyDeleteHorizonMs
        try {
          info(s"$topicIdPartition: cleaning ${currentSegment} into ${cleanedSegment.baseOffset} " +
            s"with upper bound deleteHorizonMs=$legacyDeleteHorizonMs, " +
            s"retainDeletesAndTxnMarkers=$retainLegacyDeletesAndTxnMarkers.")

          // Dequeued before the start-offset check, so a discarded segment is consumed and not
          // retried.
          segments.dequeue()
          // A source wholly below the log start offset ends the group and clears segmentsUsed,
          // which also drops sources already merged into cleanedSegment. doTierClean then discards
          // the cleaned data and resets transaction state.
          if (currentSegment.endOffset() < log.logStartOffset) {
            info(s"$topicIdPartition: end offset of segment ${currentSegment.toString} " +
              s"is smaller than log start offset ${log.logStartOffset}. Discard current result " +
              s"and continue to clean next segments.")
            segmentsUsed.clear()
            cleanedSegmentDone = true
          } else {
            segmentsUsed += currentSegment
            val segmentAdapter = TierLogSegmentReadAdapter(currentSegment,
              tierObjectStore, ctx, retryPolicy)
            // Inherited Cleaner logic reads the tiered segment through the adapter and copies
            // retained records into the cleaned segment, using the offset map and transaction
            // state.
            cleanInto(log.topicPartition,
              segmentAdapter,
              cleanedSegment,
              map,
              retainLegacyDeletesAndTxnMarkers,
              log.config.deleteRetentionMs,
              log.config.maxMessageSize,
              transactionMetadata,
              lastOffsetOfActiveProducers,
              upperBoundOffsetOfCleaningRound,
              stats,
              currentTime,
              log.config.confluentLogConfig.logCleanerTimestampValidationEnable)
          }
        } catch {
          // Offset overflow aborts the task: the partial segment is deleted, any delete failure is
          // attached as suppressed, and a fenced exception carrying the original cause is thrown.
          case e: LogSegmentOffsetOverflowException =>
            // Abort the cleaning: delete the partially cleaned segment and fence the task.
            error(s"$topicIdPartition: LogSegmentOffsetOverflowException cause to abort, ${e.getCause}")
            try {
              try cleanedSegment.deleteIfExists()
              catch {
                case deleteException: Exception =>
                  e.addSuppressed(deleteException)
              }
            } catch {
              case _: Throwable =>
                throw new TierLogCompactionFencedException(topicIdPartition, e.getCause)
            }
            throw new TierLogCompactionFencedException(topicIdPartition, e.getCause)
        }
      }
    }

    // Finalizes the segment so its index files and sizes are settled before doTierClean reads
    // their lengths and uploads them.
    cleanedSegment.onBecomeInactiveSegment()

    (segmentsUsed, cleanedSegment)
  }

  /**
   * Makes the inherited Cleaner, e.g. buildOffsetMap, read tiered segments through the object
   * store; segments ending before from are skipped.
   */
  override def logSegments(log: AbstractLog, from: Long, to: Long): util.List[LogSegmentReadAdapter] = {
    log.tieredLogSegments(from, to).asScala
      .map(TierLogSegmentReadAdapter(_, tierObjectStore, ctx, retryPolicy): LogSegmentReadAdapter)
      .dropWhile(_.endOffset < from)
      .toList
      .asJava
  }

  /**
   * Gathers aborted transactions from every tiered segment in the range. The hash set drops
   * duplicates seen across segments, so the returned list has no defined order.
   */
  override def collectAbortedTransactions(log: AbstractLog, start: Long, end: Long): util.List[AbortedTxn] = {
    val tieredSegments = log.tieredLogSegments(start, end).asScala
    val abortedTxnSet = new HashSet[AbortedTxn]
    for (segment <- tieredSegments) {
      val abortedTransactions = TierLogCompactionUtils.fetchAbortedTransactions(tierObjectStore,
        segment, ctx, retryPolicy)
      abortedTxnSet ++= abortedTransactions
    }
    abortedTxnSet.toList.asJava
  }
}
