// Stand-in for the broker's choice of how a segment's fragments are laid out in the object store.
package io.confluent.kafka.storage;

public enum SegmentMetadataLayoutPutMode {
  /** All fragments packed one after another in one object. */
  SINGLE_OBJECT,
  /** Each fragment in an object of its own. */
  OBJECT_PER_FRAGMENT
}
