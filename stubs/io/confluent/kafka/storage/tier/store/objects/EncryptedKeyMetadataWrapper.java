// Stand-in for the broker's metadata of the key that encrypts an object.
package io.confluent.kafka.storage.tier.store.objects;

public record EncryptedKeyMetadataWrapper(String keyId) {
}
