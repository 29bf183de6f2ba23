/*
 * Checks broker settings through the dynamic broker config helpers, then runs one tier compaction
 * of a small tiered log and prints the result. Config validation, synonym lookup and variable
 * resolution run first; each result is printed, and a rejected validation is printed rather than
 * thrown. tierClean writes two source segments into the object store, wraps them in a log with one
 * recent local segment, and runs a TierCleaner over it. It then prints the markers the cleaner
 * appended and the records of each object it uploaded. The temporary directory is deleted at the
 * end, but only if no earlier step threw.
 */
import io.confluent.kafka.storage.SegmentMetadataLayoutPutMode
import io.confluent.kafka.storage.log.{AbstractLog, CleanParams, TierLogSegment}
import io.confluent.kafka.storage.tier.TopicIdPartition
import io.confluent.kafka.storage.tier.domain.TierSegmentUploadInitiate
import io.confluent.kafka.storage.tier.store.OpaqueData
import io.confluent.kafka.storage.tier.store.objects.FragmentDescriptionWrapper.FragmentType
import io.confluent.kafka.storage.tier.store.objects.metadata.ObjectMetadata
import java.nio.file.Files
import java.util.logging.{Level, Logger}
import java.util.{Comparator, Optional, Properties, UUID, Map => JMap, Set => JSet}
import kafka.tier.fetcher.CancellationContext
import kafka.tier.store.{TierObjectStore, TierObjectStoreRetryPolicy}
import kafka.tier.store.objects.CompactedSegmentUpload
import kafka.tier.tasks.compaction.{TierCleaner, TierCompactionMetrics}
import kafka.tier.topic.TierTopicAppender
import org.apache.kafka.common.TopicPartition
import org.apache.kafka.common.config.ConfigException
import org.apache.kafka.common.config.provider.ConfigProvider
import org.apache.kafka.common.record.FileRecords
import org.apache.kafka.common.record.FileRecords.{Control, Record}
import org.apache.kafka.common.utils.Time
import org.apache.kafka.server.config.DynamicBrokerConfig
import org.apache.kafka.storage.internals.log.{AbortedTxn, LogConfig, LogSegment, OffsetMap}
import org.apache.kafka.storage.internals.utils.Throttler

import scala.jdk.CollectionConverters._

/** The caller's own config provider: answers "path.key" from the params it is configured with. */
class ExampleProvider extends ConfigProvider {
  /**
   * Filled only by configure, so get finds nothing until Kafka has called configure with the
   * provider's params.
   */
  private var params = Map.empty[String, String]
  override def configure(configs: JMap[String, _]): Unit =
    // Kafka passes the provider's params with the prefix config.providers.<name>.param. removed,
    // so here the map holds secrets.db.password -> s3cret. String.valueOf turns any non-string
    // value into its text.
    params = configs.asScala.map { case (k, v) => k -> String.valueOf(v) }.toMap
  override def get(path: String, keys: JSet[String]): JMap[String, String] =
    // A reference ${vault:secrets:db.password} arrives as path secrets and key db.password and is
    // looked up as secrets.db.password. Keys with no param are left out of the result rather than
    // mapped to null.
    keys.asScala.flatMap(k => params.get(s"$path.$k").map(k -> _)).toMap.asJava
}

object Example {
  private def props(kv: (String, String)*): Properties = {
    val p = new Properties()
    kv.foreach { case (k, v) => p.put(k, v) }
    p
  }

  /**
   * Only ConfigException is caught, so any other failure from validateConfigs ends main.
   */
  private def validate(p: Properties, perBroker: Boolean): Unit = {
    val scope = if (perBroker) "broker" else "cluster default"
    try {
      DynamicBrokerConfig.validateConfigs(p, perBroker)
      println(s"validateConfigs $p at $scope: accepted")
    } catch {
      case e: ConfigException => println(s"validateConfigs $p at $scope: rejected: ${e.getMessage}")
    }
  }

  def main(args: Array[String]): Unit = {
    // Both settings are validated at cluster-default scope.
    validate(props("log.retention.ms" -> "3600000", "num.network.threads" -> "4"), perBroker = false)
    validate(props("listener.name.internal.ssl.keystore.location" -> "/x"), perBroker = false)

    // The second argument is false, so listener-prefixed overrides are not matched for this name.
    println("brokerConfigSynonyms log.retention.hours: " + DynamicBrokerConfig.brokerConfigSynonyms("log.retention.hours", false))
    println("brokerConfigSynonyms listener.name.sasl_ssl.plain.sasl.jaas.config: " +
      DynamicBrokerConfig.brokerConfigSynonyms("listener.name.sasl_ssl.plain.sasl.jaas.config", true))

    // The provider named vault is built from its class name, and db.password refers to it through
    // the ${provider:path:key} syntax, which Kafka's config transformer resolves.
    val resolved = DynamicBrokerConfig.resolveVariableConfigs(props(
      "config.providers" -> "vault",
      "config.providers.vault.class" -> classOf[ExampleProvider].getName,
      "config.providers.vault.param.secrets.db.password" -> "s3cret",
      "db.password" -> "${vault:secrets:db.password}"))
    println("resolveVariableConfigs: " + resolved)

    tierClean()
  }

  /** A tiered log of two segments, with repeated keys, a tombstone and an aborted transaction. */
  private def tierClean(): Unit = {
    // Raising the root logger to WARNING hides the cleaner's info lines, such as writeMarker's
    // timing lines.
    Logger.getLogger("").setLevel(Level.WARNING)
    val dir = Files.createTempDirectory("example-log").toFile
    val tip = new TopicIdPartition(UUID.randomUUID(), new TopicPartition("orders", 0))
    val putMode = SegmentMetadataLayoutPutMode.SINGLE_OBJECT
    val store = new TierObjectStore
    val appender = new TierTopicAppender

    // The timestamp is 1000 plus the offset, so every tiered record is far older than the local
    // segment written now. A producer id of -1 marks a record written outside any producer.
    def rec(offset: Long, key: String, value: String, pid: Long = -1L, control: Control = Control.NONE) =
      new Record(offset, 1000L + offset, key, value, pid, control)
    def tier(aborted: Seq[AbortedTxn], records: Record*): TierLogSegment = {
      val segment = new LogSegment(Files.createTempDirectory(dir.toPath, "src").toFile, records.head.offset, "")
      records.foreach(r => segment.append(r))
      segment.onBecomeInactiveSegment()
      // The hasAbortedTxns flag of the metadata is set exactly when serialize gives bytes, so a
      // later fetch of the transaction index only happens for a segment that has one.
      val abortedBytes = AbortedTxn.serialize(aborted.asJava)
      val metadata = new ObjectMetadata(tip, UUID.randomUUID(), 0, segment.baseOffset, abortedBytes.isPresent,
        false, false, OpaqueData.fromByteArray(Array.emptyByteArray), null)
      store.putSegment(CompactedSegmentUpload(putMode, metadata, segment.log.file, segment.offsetIndex.file,
        segment.timeIndex.file, Optional.empty(), abortedBytes, Optional.empty()))
      // The end offset is the offset of the last record, not one past it.
      new TierLogSegment(metadata, records.last.offset, segment.largestTimestamp, segment.size)
    }

    // The local segment at offset 0, written now, puts the tiered records (timestamps near 1000) past
    // the delete horizon, so tombstones and markers go.
    val local = new LogSegment(Files.createTempDirectory(dir.toPath, "local").toFile, 0L, "")
    // Holds one record at offset 0 and is the only local segment.
    local.append(rec(0, "apple", "1"))
    // The abort marker at 3 ends producer 7's transaction over offsets 2 to 3. After the clean
    // only apple=2 at offset 5 and pear=2 at offset 7 should remain. plum is dropped as aborted,
    // the abort marker and the fig tombstone at 6 are past the horizon, and fig at 4 and the older
    // apple and pear values are superseded.
    val sources = Seq(
      tier(Seq(new AbortedTxn(7, 2, 3, 2)), rec(0, "apple", "1"), rec(1, "pear", "1"),
        rec(2, "plum", "aborted", pid = 7), rec(3, null, null, 7, Control.ABORT), rec(4, "fig", "1")),
      tier(Nil, rec(5, "apple", "2"), rec(6, "fig", null), rec(7, "pear", "2")))
    // The segment size of 1 << 20 bytes is far above the size of both sources, so they fit into
    // one destination.
    val log = new AbstractLog(tip.topicPartition, dir, new LogConfig(1000L, 1 << 20, 1 << 20,
      new LogConfig.ConfluentLogConfig(0, false)), 0L, List(local).asJava, sources.asJava, JMap.of())
    // Prints the raw source records before cleaning, for comparison with the new object below.
    sources.foreach(s => println(s"clean source ${s.metadata.objectId}: " +
      FileRecords.read(store.getFragment(s.metadata.objectId, FragmentType.SEGMENT))))

    val cleaner = new TierCleaner(new OffsetMap(1024), 1 << 16, 1 << 16, 0.9, new Throttler(1e9, Time.SYSTEM),
      new TierCompactionMetrics, Time.SYSTEM, store, putMode, appender, 0, new CancellationContext, _ => (),
      new TierObjectStoreRetryPolicy(3))
    // Returns a pair: the key is the next dirty offset and the value holds the read and written
    // byte counts.
    val result = cleaner.clean(new CleanParams(log, Optional.of(tip), 0L, 1L, Long.MaxValue))
    println(s"clean next dirty offset ${result.getKey}, bytes read ${result.getValue.bytesRead}, " +
      s"written ${result.getValue.bytesWritten}, shrinkage ratio ${log.lastShrinkageRatio}")
    appender.markers.foreach(m => println(s"clean marker $m"))
    // Only upload-initiate markers name a new object, so commit markers print nothing here.
    appender.markers.collect { case u: TierSegmentUploadInitiate =>
      println(s"clean new object ${u.objectId}: " + FileRecords.read(store.getFragment(u.objectId, FragmentType.SEGMENT)))
    }
    // Reverse order visits children before their parent, so each directory is already empty when
    // it is deleted.
    Files.walk(dir.toPath).sorted(Comparator.reverseOrder()).forEach(p => Files.delete(p))
  }
}
