// Stand-in for the broker's kinds of tier upload.
package io.confluent.kafka.storage.tier.domain;

public enum TierUploadType {
  Compaction
}
