/*
 * Hands batches of output records to the output connector as one stream. writePayloads rejects a
 * null list and otherwise passes the list's stream to putStream in a single call. open and close
 * do nothing, so no state is kept between batches.
 */
package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataflow.easybatch.abstracts.AbstractRecordWriter;

import java.util.List;

/**
 * Handles the output of the Output records to the configured sink.
 */
public final class WorkflowOutputRecordWriter extends AbstractRecordWriter<OutputRecord> {

    private final OutputConnector outputConnector;

    /**
     * Instantiates WorkflowOutputRecordWriter.
     *
     * @param outputConnector the output writer component.
     */
    public WorkflowOutputRecordWriter(final OutputConnector outputConnector) {
        if (outputConnector == null) {
            throw new IllegalArgumentException("Output Connector must not be null!");
        }

        this.outputConnector = outputConnector;
    }

    @Override
    public void writePayloads(List<OutputRecord> records) throws Exception {

        if (records == null) {
            throw new IllegalArgumentException("Payloads must not be null!");
        }

        // An empty list still reaches putStream, as an empty stream.
        this.outputConnector.putStream(records.stream());

    }

    @Override
    public void open() throws Exception {
        // Do nothing.
    }

    @Override
    public void close() throws Exception {
        // Do nothing.
    }
}
