// Stand-in for the broker's partition log: its local segments, its tiered segments and its producers.
package io.confluent.kafka.storage.log;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import io.confluent.kafka.storage.checksum.ChecksumParams;
import io.confluent.kafka.storage.tier.state.TierPartitionState;
import io.confluent.kafka.storage.tier.state.TierPartitionState.OffsetAndEpoch;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.storage.internals.log.LogConfig;
import org.apache.kafka.storage.internals.log.LogSegment;

public class AbstractLog {
  private final TopicPartition topicPartition;
  private final File dir;
  private final LogConfig config;
  private final long logStartOffset;
  private final List<LogSegment> localSegments;
  private final List<TierLogSegment> tieredSegments;
  private final Map<Long, Long> lastRecordsOfActiveProducers;
  private volatile double lastShrinkageRatio;

  /**
   * lastRecordsOfActiveProducers maps each active producer id to the offset of its last record.
   */
  public AbstractLog(TopicPartition topicPartition, File dir, LogConfig config, long logStartOffset,
                     List<LogSegment> localSegments, List<TierLogSegment> tieredSegments,
                     Map<Long, Long> lastRecordsOfActiveProducers) {
    this.topicPartition = topicPartition;
    this.dir = dir;
    this.config = config;
    this.logStartOffset = logStartOffset;
    this.localSegments = localSegments;
    this.tieredSegments = tieredSegments;
    this.lastRecordsOfActiveProducers = lastRecordsOfActiveProducers;
  }

  public TopicPartition topicPartition() {
    return topicPartition;
  }

  public String name() {
    return topicPartition.toString();
  }

  public File dir() {
    return dir;
  }

  public LogConfig config() {
    return config;
  }

  public ChecksumParams checksumParams() {
    return new ChecksumParams(Optional.empty(), false, false);
  }

  public long logStartOffset() {
    return logStartOffset;
  }

  public Map<Long, Long> lastRecordsOfActiveProducers() {
    return lastRecordsOfActiveProducers;
  }

  public Collection<LogSegment> localLogSegments(long from, long to) {
    return localSegments.stream().filter(s -> s.baseOffset() < to && s.readNextOffset() > from).toList();
  }

  public List<TierLogSegment> tieredLogSegments() {
    return tieredSegments;
  }

  /**
   * The tiered segments overlapping [from, to).
   */
  public List<TierLogSegment> tieredLogSegments(long from, long to) {
    return tieredSegments.stream().filter(s -> s.endOffset() >= from && s.baseOffset() < to).toList();
  }

  /**
   * The last tiered segment's end offset and epoch, or -1 for both when none is tiered.
   */
  public TierPartitionState tierPartitionState() {
    return new TierPartitionState(tieredSegments.isEmpty() ? new OffsetAndEpoch(-1L, -1)
        : new OffsetAndEpoch(tieredSegments.get(tieredSegments.size() - 1).endOffset(),
            tieredSegments.get(tieredSegments.size() - 1).metadata().tierEpoch()));
  }

  public void updateLastShrinkageRatio(double ratio) {
    lastShrinkageRatio = ratio;
  }

  public double lastShrinkageRatio() {
    return lastShrinkageRatio;
  }
}
