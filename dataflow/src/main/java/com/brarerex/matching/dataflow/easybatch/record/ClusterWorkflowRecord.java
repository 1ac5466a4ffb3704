package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.ClusterRecord;

import org.easybatch.core.record.GenericRecord;
import org.easybatch.core.record.Header;

/**
 * Wraps a ClusterRecord with its header; unlike most records here, neither argument is
 * null-checked.
 */
public class ClusterWorkflowRecord extends GenericRecord<ClusterRecord> {
  /**
   * Instantiate an instance of this class.
   *
   * @param header - URN for record (see class definition)
   * @param record - the record
   */
  public ClusterWorkflowRecord(Header header, ClusterRecord record) {
    super(header, record);
  }
}
