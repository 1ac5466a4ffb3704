/*
 * Writes and removes score pairs in the score store and triggers its indexing and cleanup. Calls
 * go through a ScorePairAccessor that the factory creates on first use and then reuses, and the
 * Integer results come straight from it. The constructor clears the score store when a
 * configuration is given.
 */
package com.brarerex.matching.dataconnector.matchstore.connectors.impl;

import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreWriter;
import com.brarerex.matching.dataconnector.matchstore.factories.ScoreStoreFactory;
import com.brarerex.matching.dataconnector.matchstore.services.ScorePairAccessor;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("scorePairStoreOutputConnector")
public class ScorePairStoreOutputConnector implements ScorePairStoreWriter {

    private ScorePairAccessor scorePairAccessor;
    private ConnectionConfiguration matchStoreConfiguration;

    /**
     * Constructor.
     *
     * @param someMatchStoreConfiguration Configuration of the connection.
     */
    @Autowired
    public ScorePairStoreOutputConnector(
            @Qualifier("matchStoreConnection") final ConnectionConfiguration someMatchStoreConfiguration) {
        this.matchStoreConfiguration = someMatchStoreConfiguration;

        if (someMatchStoreConfiguration != null) {
            ScoreStoreFactory.INSTANCE.clearScoreStore(someMatchStoreConfiguration);
        }
    }

    @Override
    public Integer putScorePair(ScorePair pair) {
        return provideScoreStoreAccessor().putPair(pair);
    }

    @Override
    public Integer putPairs(Collection<ScorePair> pairs) {
        return provideScoreStoreAccessor().putPairs(pairs);
    }

    @Override
    public Integer putPairs(Collection<ScorePair> pairs, RecordId recordId) {
        // Keeps only pairs with the given record on either side, and Objects.equals lets null
        // sides and a null id compare without errors. For example, with pairs A-B, B-C and A-null
        // and id A, only A-B and A-null are stored. The pairs collection itself must not be null.
        Set<ScorePair> scorePairs = pairs.stream()
                .filter(sp -> Objects.equals(sp.getLeft(), recordId) || Objects.equals(sp.getRight(), recordId))
                .collect(Collectors.toSet());

        return putPairs(scorePairs);
    }

    @Override
    public Integer removePairs(Set<ScorePair> pairs) {
        return provideScoreStoreAccessor().removePairs(pairs);
    }

    @Override
    public void indexScores() {
        provideScoreStoreAccessor().indexScores();
    }

    @Override
    public void cleanup() {
        // The configuration captured at construction is passed to the accessor's cleanup.
        provideScoreStoreAccessor().cleanup(matchStoreConfiguration);
    }

    @Override
    public void close() {
        // If nothing has created an accessor yet, close first creates one through the factory.
        provideScoreStoreAccessor().close();
    }

    /**
     * Creates the accessor on the first call from the configuration given to the constructor, and
     * returns the same one afterwards.
     */
    private ScorePairAccessor provideScoreStoreAccessor() {
        if (scorePairAccessor == null) {
            scorePairAccessor = ScoreStoreFactory.INSTANCE.provideScoreStore(matchStoreConfiguration);
        }

        return scorePairAccessor;
    }

}
