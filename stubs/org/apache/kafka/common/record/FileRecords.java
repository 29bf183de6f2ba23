// Stand-in for the broker's record format: each record is its own batch, appended to a file and read back from a buffer.
package org.apache.kafka.common.record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class FileRecords {
  public enum Control { NONE, COMMIT, ABORT }

  /**
   * A null value is a tombstone; producerId is -1 when not transactional.
   */
  public record Record(long offset, long timestamp, String key, String value, long producerId, Control control) {
    /**
     * Writes a layout of its own with DataOutputStream fields, not Kafka's record batch format
     * with its header, CRC and varint-encoded records.
     */
    public byte[] toBytes() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (DataOutputStream out = new DataOutputStream(bytes)) {
        out.writeLong(offset);
        out.writeLong(timestamp);
        out.writeLong(producerId);
        out.writeByte(control.ordinal());
        for (String s : new String[] {key, value}) {
          out.writeBoolean(s != null);
          if (s != null)
            out.writeUTF(s);
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return bytes.toByteArray();
    }

    public int sizeInBytes() {
      return toBytes().length;
    }
  }

  private final File file;

  public FileRecords(File file) {
    this.file = file;
  }

  public File file() {
    return file;
  }

  public int sizeInBytes() {
    // Reads the file length on each call, whereas Kafka's FileRecords keeps its size in a field
    // and can cover a slice of a file.
    return (int) file.length();
  }

  /**
   * Kafka's FileRecords appends MemoryRecords through its FileChannel, not one record at a time.
   */
  public void append(Record record) {
    try {
      Files.write(file.toPath(), record.toBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static List<Record> read(ByteBuffer buffer) {
    byte[] bytes = new byte[buffer.remaining()];
    buffer.duplicate().get(bytes);
    List<Record> records = new ArrayList<>();
    try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
      while (in.available() > 0) {
        long offset = in.readLong();
        long timestamp = in.readLong();
        long producerId = in.readLong();
        Control control = Control.values()[in.readByte()];
        String key = in.readBoolean() ? in.readUTF() : null;
        String value = in.readBoolean() ? in.readUTF() : null;
        records.add(new Record(offset, timestamp, key, value, producerId, control));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return records;
  }
}
