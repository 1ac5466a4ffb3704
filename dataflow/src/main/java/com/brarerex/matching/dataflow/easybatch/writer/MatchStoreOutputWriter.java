package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataflow.easybatch.abstracts.AbstractRecordWriter;

import java.util.List;

/**
 * Outputs a collection of Records to the configured Match Store.
 */
public class MatchStoreOutputWriter extends AbstractRecordWriter<Record> {

    private final MatchStoreWriter matchStoreWriter;

    /**
     * Instantiates a MatchStoreOutputWriter.
     *
     * @param matchStoreWriter match store writer object.
     */
    public MatchStoreOutputWriter(final MatchStoreWriter matchStoreWriter) {
        this.matchStoreWriter = matchStoreWriter;
    }

    /**
     * The whole batch is passed to the store in one call, with no check for an empty list.
     */
    @Override
    public void writePayloads(List<Record> records) throws Exception {

        this.matchStoreWriter.putBatch(records);

    }

    @Override
    public void open() throws Exception {
        // do nothing.
    }

    @Override
    public void close() throws Exception {
        // do nothing.
    }
}
