// Stand-in for the broker's opaque bytes carried with an object.
package io.confluent.kafka.storage.tier.store;

import java.util.Arrays;

public final class OpaqueData {
  private final byte[] data;

  private OpaqueData(byte[] data) {
    this.data = data;
  }

  public static OpaqueData fromByteArray(byte[] data) {
    return new OpaqueData(data.clone());
  }

  public byte[] toRawBytes() {
    return data.clone();
  }

  @Override
  public String toString() {
    return "OpaqueData" + Arrays.toString(data);
  }
}
