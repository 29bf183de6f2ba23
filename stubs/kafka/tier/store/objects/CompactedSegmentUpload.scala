// Stand-in for the broker's upload request of a compacted segment and its fragments.
package kafka.tier.store.objects

import io.confluent.kafka.storage.SegmentMetadataLayoutPutMode
import io.confluent.kafka.storage.tier.store.objects.metadata.ObjectMetadata
import java.io.File
import java.nio.ByteBuffer
import java.util.Optional

/**
 * Carries one upload's put mode, metadata, segment and index files, and optional state buffers.
 */
case class CompactedSegmentUpload(putMode: SegmentMetadataLayoutPutMode,
                                  metadata: ObjectMetadata,
                                  segment: File,
                                  offsetIndex: File,
                                  timeIndex: File,
                                  producerState: Optional[ByteBuffer],
                                  abortedTxns: Optional[ByteBuffer],
                                  epochState: Optional[ByteBuffer])
