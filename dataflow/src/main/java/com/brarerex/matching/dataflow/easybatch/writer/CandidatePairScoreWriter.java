package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.cluster.manager.impl.ScoreStoreManager;
import com.brarerex.matching.dataflow.easybatch.abstracts.AbstractRecordWriter;

import java.util.List;

/**
 * A writer that persists Score Pairs into the Score Store.
 */
public class CandidatePairScoreWriter extends AbstractRecordWriter<ScorePair> {

    private final ScoreStoreManager scoreStoreManager;

    /**
     * Instantiates the CandidatePairScoreWriter.
     *
     * @param scoreStoreManager the Score Store Persistence component.
     */
    public CandidatePairScoreWriter(final ScoreStoreManager scoreStoreManager) {
        if (scoreStoreManager == null) {
            throw new IllegalArgumentException("Score Store Manager cannot be null.");
        }
        this.scoreStoreManager = scoreStoreManager;
    }

    /**
     * An empty list skips the store call. A null list throws NullPointerException.
     */
    @Override
    public void writePayloads(List<ScorePair> records) throws Exception {
        if (!records.isEmpty()) {
            this.scoreStoreManager.putScorePairs(records);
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
}
