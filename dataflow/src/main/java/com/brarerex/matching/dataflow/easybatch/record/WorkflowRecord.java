package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.Record;

import org.easybatch.core.record.GenericRecord;
import org.easybatch.core.record.Header;

/**
 * Container for a workflow record (represents a {@link Record}).
 */
public final class WorkflowRecord extends GenericRecord<Record> {
    /**
     * Instantiate an instance of this class.
     *
     * @param header
     * @param record
     */
    public WorkflowRecord(Header header, Record record) {
        super(header, record);
        // Header and record are both required; the checks follow super because Java requires super
        // first.
        if (header == null) {
            throw new IllegalArgumentException("Header must not be null.");
        }
        if (record == null) {
            throw new IllegalArgumentException("Record must not be null.");
        }
    }
}
