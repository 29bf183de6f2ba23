// Stand-in for the broker's read view of a segment, local or tiered.
package org.apache.kafka.storage.internals.log;

import java.util.List;

import org.apache.kafka.common.record.FileRecords.Record;

public abstract class LogSegmentReadAdapter {
  public abstract long baseOffset();

  public abstract long endOffset();

  public abstract List<Record> records();
}
