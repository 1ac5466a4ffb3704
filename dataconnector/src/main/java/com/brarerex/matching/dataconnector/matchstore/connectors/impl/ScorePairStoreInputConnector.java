/*
 * Reads score pairs from the score store through a ScorePairAccessor that the factory creates on
 * first use and then reuses. Besides direct lookups, it can follow pairs from a starting set of
 * record ids to every record linked to them, directly or through other pairs. The constructor only
 * stores the configuration and, unlike the output connector, does not clear the store.
 */
package com.brarerex.matching.dataconnector.matchstore.connectors.impl;

import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreReader;
import com.brarerex.matching.dataconnector.matchstore.factories.ScoreStoreFactory;
import com.brarerex.matching.dataconnector.matchstore.services.ScorePairAccessor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("scorePairStoreInputConnector")
public class ScorePairStoreInputConnector implements ScorePairStoreReader {

    private ScorePairAccessor scorePairAccessor;
    private ConnectionConfiguration matchStoreConfiguration;

    /**
     * Constructor.
     *
     * @param someMatchStoreConfiguration Configuration of the connection.
     */
    @Autowired
    public ScorePairStoreInputConnector(
            @Qualifier("matchStoreConnection") final ConnectionConfiguration someMatchStoreConfiguration) {
        this.matchStoreConfiguration = someMatchStoreConfiguration;
    }

    @Override
    public ScorePair getPair(RecordId leftId, RecordId rightId) {
        return provideScoreStoreAccessor().getPair(leftId, rightId);
    }

    @Override
    public Collection<ScorePair> getPairsForRecords(Set<RecordId> recordIdsToFind) {
        return provideScoreStoreAccessor().getPairsForRecords(recordIdsToFind);
    }

    @Override
    public Collection<ScorePair> getPairsForRecords(Set<RecordId> recordIdsToFind, Set<RecordId> foundIds) {
        // The HashSet drops pairs returned by more than one round, relying on ScorePair equality.
        Set<ScorePair> pairs = new HashSet<>(getPairsForRecords(recordIdsToFind));
        // The caller's foundIds set is filled in place and ends up holding every record id
        // visited.
        foundIds.addAll(recordIdsToFind);

        Set<RecordId> moreRecords = new HashSet<>();

        pairs.forEach(pair -> {
            if (!foundIds.contains(pair.getLeft())) {
                moreRecords.add(pair.getLeft());
            }

            // A pair may have no right-hand record, and such a pair contributes only its left id.
            if (pair.getRight() != null && !foundIds.contains(pair.getRight())) {
                moreRecords.add(pair.getRight());
            }
        });

        // Each round asks only for ids not seen before, so recursion stops once no new ids appear.
        // For example, starting from {A} with pairs A-B and B-C: round one finds A-B and queues B,
        // round two finds B-C and queues C, and round three finds only B-C and stops.
        if (!moreRecords.isEmpty()) {
            pairs.addAll(getPairsForRecords(moreRecords, foundIds));
        }

        return pairs;
    }

    @Override
    public Iterable<ScorePair> getPairs() {
        return provideScoreStoreAccessor().getPairs();
    }

    /**
     * Method to provide the score store accessor.
     *
     * @return The score store accessor.
     */
    private ScorePairAccessor provideScoreStoreAccessor() {
        if (scorePairAccessor == null) {
            scorePairAccessor = ScoreStoreFactory.INSTANCE.provideScoreStore(matchStoreConfiguration);
        }

        return scorePairAccessor;
    }
}
