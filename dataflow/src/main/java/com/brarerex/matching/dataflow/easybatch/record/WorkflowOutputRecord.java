package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.OutputRecord;

import org.easybatch.core.record.GenericRecord;
import org.easybatch.core.record.Header;

/**
 * Container for a workflow output record (represents a {@link com.brarerex.matching.common.OutputRecord}).
 */
public class WorkflowOutputRecord extends GenericRecord<OutputRecord> {
  /**
   * Instantiate an instance of this class.
   *
   * @param header - URN for record (see class definition)
   * @param output - the record
   */
  public WorkflowOutputRecord(Header header, OutputRecord output) {
    super(header, output);
    // Both header and output are required; the super call must come first, so the checks follow
    // it.
    if (header == null) {
      throw new IllegalArgumentException("Header must not be null.");
    }
    if (output == null) {
      throw new IllegalArgumentException("Record must not be null.");
    }
  }
}
