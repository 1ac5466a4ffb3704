package com.brarerex.matching.dataflow.easybatch.listeners;

import com.brarerex.matching.components.cluster.manager.impl.ScoreStoreManager;

import org.easybatch.core.job.JobParameters;
import org.easybatch.core.job.JobReport;
import org.easybatch.core.listener.JobListener;

/**
 * Score store indexing listener. Index the score store before the job starts.
 */
public class ScoreStoreIndexListener implements JobListener {

    private final ScoreStoreManager scoreStoreManager;

    /**
     * Score store index listener constructor.
     *
     * @param scoreStoreManager the score store manager
     */
    public ScoreStoreIndexListener(final ScoreStoreManager scoreStoreManager) {
        this.scoreStoreManager = scoreStoreManager;
    }

    @Override
    public void beforeJobStart(final JobParameters jobParameters) {
        // Runs once, before any record is read, so the score store is indexed before the job
        // processes any records.
        scoreStoreManager.indexScores();
    }

    @Override
    public void afterJobEnd(final JobReport jobReport) {
        // Not required.
    }
}
