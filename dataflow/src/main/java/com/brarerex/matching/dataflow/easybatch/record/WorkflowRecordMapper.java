package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.Record;

import org.easybatch.core.mapper.RecordMapper;
import org.easybatch.core.record.GenericRecord;

/**
 * Mapper class to map in {@link com.brarerex.matching.common.Record} from the input connector into a format
 * {@link WorkflowRecord}, which can be consumed by the workflow jobs.
 */
public class WorkflowRecordMapper implements RecordMapper<GenericRecord<Record>, WorkflowRecord> {

    @Override
    public WorkflowRecord processRecord(GenericRecord<Record> inputRecord) throws Exception {
        // Only a null input is rejected here; a null header or payload is rejected by the
        // WorkflowRecord constructor.
        if (inputRecord == null) {
            throw new IllegalArgumentException("Input record must not be null!");
        }
        return new WorkflowRecord(inputRecord.getHeader(), inputRecord.getPayload());
    }

}
