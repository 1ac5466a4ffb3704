package com.brarerex.matching.dataconnector.matchstore.connectors;

import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;

import java.util.Collection;
import java.util.Set;

/**
 * Keeps track of the best scoring pair for each unique pair of records. These pairs
 * need to be indexed through {@link #indexScores} to have the appropriate pairs highlighted
 * as the best pair for a given record.
 */
public interface ScorePairStoreWriter {
    /**
     * Save a new score pair to the configured data store.
     *
     * @param scorePair Score pair to persist
     * @return an Integer of pairs added to the Score Pair Store
     */
    Integer putScorePair(ScorePair scorePair);

    /**
     * Add a collection of pairs to the configured data store.
     *
     * @param scorePairs Pairs to persist
     * @return an Integer of pairs added to the Score Pair Store
     */
    Integer putPairs(Collection<ScorePair> scorePairs);

    /**
     * Writes a whole collection of ScorePairs to the configured data store for the given record ID.
     *
     * @param scorePairs Pairs to persist
     * @param recordID   The record ID the pairs relate to
     * @return an Integer of pairs added to the Score Pair Store
     */
    Integer putPairs(Collection<ScorePair> scorePairs, RecordId recordID);

    /**
     * Remove the provided ScorePairs from storage.
     * The set may be an empty set, in that case no pairs are removed.
     *
     * @param changedRecords Set of ScorePairs to remove
     * @return an Integer of pairs removed from the Score Pair Store
     */
    Integer removePairs(Set<ScorePair> changedRecords);

    /**
     * Run over the match store and calculate factors such as best scores for each score pair
     */
    void indexScores();


    /**
     * Make sure any open connection gets closed
     */
    void cleanup();

    /**
     * Closes the connection to the background data repository.
     */
    void close();

}
