// Stand-in for the broker's tier object store: fragments kept in memory by object id and fragment type.
package kafka.tier.store

import io.confluent.kafka.storage.tier.TopicIdPartition
import io.confluent.kafka.storage.tier.store.OpaqueData
import io.confluent.kafka.storage.tier.store.objects.EncryptedKeyMetadataWrapper
import io.confluent.kafka.storage.tier.store.objects.FragmentDescriptionWrapper.FragmentType
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.{Optional, UUID}
import kafka.tier.store.objects.CompactedSegmentUpload

import scala.collection.concurrent.TrieMap

/**
 * Keeps each fragment in memory as bytes, keyed by object id and fragment type. putSegment reads
 * the three files whole, copies only present buffers without moving their positions, and
 * overwrites on repeat; getFragment throws on absent keys.
 */
class TierObjectStore {
  private val fragments = TrieMap[(UUID, FragmentType), Array[Byte]]()

  /** There is no key service here: no data key and no key metadata. */
  def prepPutSegment(topicIdPartition: TopicIdPartition): TierObjectStore.KeyHolder =
    TierObjectStore.KeyHolder(OpaqueData.fromByteArray(Array.emptyByteArray), null, Optional.empty())

  def putSegment(upload: CompactedSegmentUpload): Unit = {
    def put(fragmentType: FragmentType, bytes: Array[Byte]): Unit =
      fragments.put((upload.metadata.objectId, fragmentType), bytes)
    def putBuffer(fragmentType: FragmentType, buffer: Optional[ByteBuffer]): Unit = buffer.ifPresent { b =>
      val bytes = new Array[Byte](b.remaining())
      b.duplicate().get(bytes)
      put(fragmentType, bytes)
    }
    put(FragmentType.SEGMENT, Files.readAllBytes(upload.segment.toPath))
    put(FragmentType.OFFSET_INDEX, Files.readAllBytes(upload.offsetIndex.toPath))
    put(FragmentType.TIMESTAMP_INDEX, Files.readAllBytes(upload.timeIndex.toPath))
    putBuffer(FragmentType.PRODUCER_STATE, upload.producerState)
    putBuffer(FragmentType.TRANSACTION_INDEX, upload.abortedTxns)
    putBuffer(FragmentType.EPOCH_STATE, upload.epochState)
  }

  def getFragment(objectId: UUID, fragmentType: FragmentType): ByteBuffer =
    ByteBuffer.wrap(fragments.getOrElse((objectId, fragmentType),
      throw new NoSuchElementException(s"No $fragmentType fragment of object $objectId")))
}

object TierObjectStore {
  case class KeyHolder(keySha: OpaqueData,
                       encryptedDek: Array[Byte],
                       encryptedKeyMetadata: Optional[EncryptedKeyMetadataWrapper])
}
