package com.brarerex.matching.dataconnector.matchstore.connectors;

import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;

import java.util.Collection;
import java.util.Set;

/**
 * Score pair store that allows a specific pair to be retrieved based on their record id's, or to fetch all pairs for a
 * set of records between each other, or between two sets of records. After saving pairs using the
 * {@link ScorePairStoreWriter#putPairs} method the index operations through {@link ScorePairStoreWriter#indexScores}
 * needs to be run to allow the best scoring pair to be set properly. Before redoing any matching
 * (comparing some group of records) the initial pairs retrieved should be removed using the
 * {@link ScorePairStoreWriter#removePairs} method to ensure no duplicate records are kept and we
 * still rank the remaining matches correctly.
 */
public interface ScorePairStoreReader {
    /**
     * Get the {@link ScorePair} for the given {@link RecordId}'s
     * <p>
     * This ID order of the records provided to this method does not matter since the best
     * Scored pair of all scores will always be returned.
     *
     * @param id1 Initial ID to be used in the match (can be either the left or right record in the pair)
     * @param id2 Subsequent ID to be used in the match (can be either the left or right record in the pair)
     * @return The best score associated with the provided record ID's or null if a score cannot be found
     */
    ScorePair getPair(RecordId id1, RecordId id2);

    /**
     * Get a collection of {@link ScorePair} containing all associations between the given Record ID's
     * <p>
     * This collection should be considered a set containing only unique ScorePairs. For example, if 1, 2, and 3 are given,
     * the following pairs can be generated: [1,2], [1,3], [2, 3]. No inverse pairs should be returned since this is
     * very much a set of records, not a comparison of two sets of records.
     *
     * @param recordIds the set of IDs to generate pairs between
     * @return the collection of {@link ScorePair} matching Record ID's in the set recordIds
     */
    Collection<ScorePair> getPairsForRecords(Set<RecordId> recordIds);

    /**
     * Get a collection of {@link ScorePair} containing all associations between the two given sets of Record ID's
     * <p>
     * This collection should be considered a list containing all unique ScorePairs between two sets of records, excluding inverse relations.
     *
     * @param records1 the first set of IDs to generate pairs between
     * @param records2 the second set of IDs to generate pairs between
     * @return the collection of {@link ScorePair} between Record ID's in records1 and records2
     */
    Collection<ScorePair> getPairsForRecords(Set<RecordId> records1, Set<RecordId> records2);

    /**
     * Get an iterator over existing pairs. This differs from the other methods in the reader in that
     * it does not guarantee unique pairs are returned. For example, a record with ID=1 and a second record with ID=2
     * will be returned as one pair, but the inverse with ID=2 and a second record with ID=1 may also be returned
     * in the iterator.
     *
     * @return an iterator of pairs matching the behaviour of the data structure used to store the pairs internally
     */
    Iterable<ScorePair> getPairs();
}
