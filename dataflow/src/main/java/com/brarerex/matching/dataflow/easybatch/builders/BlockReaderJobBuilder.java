package com.brarerex.matching.dataflow.easybatch.builders;

import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataflow.easybatch.reader.BlockRecordReader;

import org.easybatch.core.reader.RecordReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Builds the reader of the blocks held in the match store.
 */
@Service
public class BlockReaderJobBuilder {

    @Autowired
    @Qualifier("matchStoreInputConnector")
    private MatchStoreReader matchStoreReader;

    /**
     * Creates a reader of the match store blocks of every blocking key id the source supplies.
     *
     * @param blockingKeyIdSource reader of the blocking key ids, ended by a poison record.
     * @return the block reader.
     */
    public RecordReader buildBlockRecordReader(RecordReader blockingKeyIdSource) {
        if (blockingKeyIdSource == null) {
            throw new IllegalArgumentException("Blocking key source cannot be null.");
        }
        return new BlockRecordReader(matchStoreReader, blockingKeyIdSource);
    }
}
