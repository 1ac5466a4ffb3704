package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataflow.transformation.RecordTransformer;
import com.brarerex.matching.dataflow.transformation.exceptions.TransformerException;
import com.zalmeto.logger.LoggerFactory;

import org.easybatch.core.processor.RecordProcessor;
import org.slf4j.Logger;

/**
 * Transformer stage that wraps the {@link RecordTransformer#transform} method.
 */
public final class WorkflowRecordTransformer implements RecordProcessor<WorkflowRecord, WorkflowRecord> {
    private static final Logger logger = LoggerFactory.getLogger(WorkflowRecordTransformer.class);

    private RecordTransformer transformer;

    /**
     * Instantiate an instance of this class.
     *
     * @param transformer - to apply to each record
     */
    public WorkflowRecordTransformer(RecordTransformer transformer) {
        if (transformer == null) {
            throw new IllegalArgumentException("RecordTransformer must not be null!");
        };
        this.transformer = transformer;
    }

    /**
     * Returns a new WorkflowRecord that keeps the original header and holds the transformed
     * payload.
     */
    @Override
    public WorkflowRecord processRecord(WorkflowRecord recordWrapper) throws Exception {
        if (recordWrapper == null) {
            throw new IllegalArgumentException("WorkflowRecord must not be null!");
        }
        try {
            // The transformer receives only the payload, never the header.
            Record transformedRecord = this.transformer.transform(recordWrapper.getPayload());
            return new WorkflowRecord(recordWrapper.getHeader(), transformedRecord);
        } catch (TransformerException e) {
            // Only TransformerException is logged and rewrapped here; any other exception from
            // transform propagates unchanged and unlogged.
            String errorMessage = "Error processing record: " + e.getMessage();
            logger.error(errorMessage, e);
            // wrap this exception to signify a processing error to EasyBatch and capture all details in the Record Error.
            throw new Exception(errorMessage, e);
        }
    }
}
