/*
 * Turns cluster assignments into output records enriched with source fields, and queues them for
 * output. For each ClusterRecord, the output connector names the fields wanted for the record's
 * source; if there are any, the input connector fetches the record by id with those fields,
 * otherwise an empty OutputRecord is used. The record id, cluster id and match level are then set
 * on it, and it is added to the queue wrapped with a header keyed by cluster id and source.
 * Records are checked one at a time, so a bad record midway leaves the earlier ones already
 * queued.
 */
package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataflow.easybatch.abstracts.AbstractRecordWriter;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowOutputRecord;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

import org.easybatch.core.record.Header;

/**
 * Receives ClusterRecord and outputs the ClusterRecord and input fields to the output Queue.
 */
public class OutputRecordBuilderWriter extends AbstractRecordWriter<ClusterRecord> {

    private final InputConnector inputConnector;

    private final OutputConnector outputConnector;

    private final BlockingQueue<WorkflowOutputRecord> outputQueue;

    /**
     * Instantiates the OutputRecordBuilderWriter.
     *
     * @param inputConnector  input connector.
     * @param outputConnector output connector.
     * @param outputQueue     output queue.
     */
    public OutputRecordBuilderWriter(final InputConnector inputConnector,
                                     final OutputConnector outputConnector,
                                     final BlockingQueue<WorkflowOutputRecord> outputQueue) {
        if (inputConnector == null) {
            throw new IllegalArgumentException("Input connector must not be null!");
        }
        if (outputConnector == null) {
            throw new IllegalArgumentException("Output connector must not be null!");
        }
        if (outputQueue == null) {
            throw new IllegalArgumentException("Output queue must not be null!");
        }
        this.inputConnector = inputConnector;
        this.outputConnector = outputConnector;
        this.outputQueue = outputQueue;

    }

    @Override
    public void writePayloads(List<ClusterRecord> records) throws Exception {

        // A null list is rejected, while an empty list simply queues nothing.
        if (records == null) {
            throw new IllegalArgumentException("Payloads must not be null!");
        }

        for (ClusterRecord record : records) {
            writePayload(record);
        }

    }

    @Override
    public void open() throws Exception {
        // do nothing.
    }

    @Override
    public void close() throws Exception {
        // do nothing.
    }

    /**
     * Writes individual ClusterRecord to the Output Queue.
     *
     * @param payload individual cluster record.
     * @throws Exception if an error occur.
     */
    private void writePayload(ClusterRecord payload) throws Exception {
        // Each required part (the payload, its record id, cluster id and match level) is checked
        // before any connector lookup, so an incomplete payload throws IllegalArgumentException
        // without touching the input source.
        if (payload == null) {
            throw new IllegalArgumentException("Payload must not be null!");
        }

        RecordId recordId = payload.getRecordId();

        if (recordId == null) {
            throw new IllegalArgumentException("Payload must not have null id!");
        }

        if (payload.getClusterId() == null) {
            throw new IllegalArgumentException("Payload must not have null cluster id!");
        }

        if (payload.getMatchLevel() == null) {
            throw new IllegalArgumentException("Payload must not have null match level!");
        }

        // The field set depends only on the record's source, so records from the same source all
        // carry the same columns.
        Set<String> fields = this.outputConnector.getSourceFields(recordId.getSource());
        OutputRecord record;
        // With no fields configured for the source, the input connector is not called, and the
        // record carries only its id, cluster id and match level.
        if (!fields.isEmpty()) {
            record = this.inputConnector.getOutputRecordById(fields, recordId.getRecId());
        } else {
            record = new OutputRecord();
        }

        record.setRecordId(recordId);
        record.setClusterId(payload.getClusterId());
        record.setMatchScore(payload.getMatchLevel());

        // The header is numbered by cluster id and named by the record's source.
        Header header = new Header((long) payload.getClusterId().intValue(),
                String.valueOf(recordId.getSource()),
                new Date());

        // add throws IllegalStateException when a bounded queue is full instead of waiting, which
        // aborts the rest of the list.
        this.outputQueue.add(new WorkflowOutputRecord(header, record));
    }
}
