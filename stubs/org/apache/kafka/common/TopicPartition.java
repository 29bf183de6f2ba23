// Stand-in for the broker's topic partition name.
package org.apache.kafka.common;

public record TopicPartition(String topic, int partition) {
  @Override
  public String toString() {
    return topic + "-" + partition;
  }
}
