/*
 * Exposes the match store's iterator of cluster records as an Easy Batch record reader, wrapping
 * each record with a header that carries a running number. open must run before readRecord. open
 * asks the store for a new iterator only when none is held or the held one is exhausted, so
 * reopening partway through resumes where reading stopped. close drops the iterator, so the next
 * open starts over.
 */
package com.brarerex.matching.dataflow.easybatch.reader;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataflow.easybatch.record.ClusterWorkflowRecord;

import java.util.Date;
import java.util.Iterator;

import org.easybatch.core.reader.RecordReader;
import org.easybatch.core.record.Header;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Reads the cluster records from the match store as {@link ClusterWorkflowRecord}s.
 */
@Scope("singleton")
@Service("matchStoreOutputReader")
public class MatchStoreOutputReader implements RecordReader {

    private static final String DATA_SOURCE_NAME = "MatchStoreRecords";
    private final MatchStoreReader matchStoreReader;

    /**
     * Never reset by open or close, so header numbers keep rising across reopenings of this
     * singleton.
     */
    private long currentMatchRecordCounter;
    private Iterator<ClusterRecord> recordMatchIterator;

    /**
     * Match store output reader constructor.
     *
     * @param matchStoreReader the match store reader
     */
    @Autowired
    public MatchStoreOutputReader(@Qualifier("matchStoreInputConnector") final MatchStoreReader matchStoreReader) {
        this.matchStoreReader = matchStoreReader;
        this.currentMatchRecordCounter = 0;
    }

    @Override
    public void open() throws Exception {
        if (matchStoreReader == null) {
            throw new Exception("matchStoreReader can not be null.", null);
        }

        if (recordMatchIterator == null || !recordMatchIterator.hasNext()) {
            recordMatchIterator = matchStoreReader.getIterator();
        }
    }

    @Override
    public ClusterWorkflowRecord readRecord() throws Exception {
        if (recordMatchIterator == null) {
            throw new IllegalStateException("RecordReader has not been opened");
        }

        if (recordMatchIterator.hasNext()) {
            // The pre-increment makes the first header number 1, then 2, and so on.
            final Header header = new Header(++currentMatchRecordCounter, DATA_SOURCE_NAME, new Date());
            return new ClusterWorkflowRecord(header, recordMatchIterator.next());
        }

        // Returning null tells the job there are no more records.
        return null;
    }

    @Override
    public void close() throws Exception {

        recordMatchIterator = null;
    }
}
