package com.brarerex.matching.components.cluster.manager;

import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;

/**
 * This interface defines the required functionality.
 *
 */
public interface ScorePairManager {
    /**
     * Get single pair from two ID.
     *
     * @param firstGuid The first id of a pair.
     * @param secondGuid The second id of a pair.
     *
     * @return A score pair.
     */
    ScorePair getPair(RecordId firstGuid, RecordId secondGuid);

    /**
     *
     * @param scorePair Pair to be written.
     *
     * @return Returns the number of score pairs that have been written.
     */
    int putScore(ScorePair scorePair);

    /**
     * Indexes the stored scores.
     */
    void indexScores();
}
