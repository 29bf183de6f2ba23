// Stand-in for the broker's end-to-end checksum settings: carried, not used, as checksums are not rebuilt.
package io.confluent.kafka.storage.checksum;

import java.util.Optional;

public record ChecksumParams(Optional<Object> checksumStoreOpt, boolean e2eChecksumEnabledForTopic,
                             boolean e2eChecksumEnabledForSegment) {
}
