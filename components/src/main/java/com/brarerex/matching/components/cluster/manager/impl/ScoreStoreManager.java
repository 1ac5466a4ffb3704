package com.brarerex.matching.components.cluster.manager.impl;

import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.cluster.exceptions.PairNotScoredException;
import com.brarerex.matching.components.cluster.manager.Clusterer;
import com.brarerex.matching.components.cluster.manager.ScorePairManager;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreWriter;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * This implementation is based on the streaming the {@link ScorePair} data to and from the data store.
 * <p>
 * This implementation utilises the {@link ScorePairStoreReader} and {@link ScorePairStoreWriter} interfaces to read
 * and write back values. On this implementation it is not intended that any database caching
 * will occur here, it will simply stream the data back.
 */
@Scope("prototype")
@Component("scoreStoreManager")
public class ScoreStoreManager implements Clusterer, ScorePairManager {

    /**
     * Allow us to get a single pair back to the client.
     */
    private ScorePairStoreReader reader;

    /**
     * Write the values back to the output datastore.
     */
    private ScorePairStoreWriter writer;

    /**
     * Dependency injection constructor for {@link ScoreStoreManager}
     */
    @Autowired
    public ScoreStoreManager(@Qualifier("scorePairStoreInputConnector") ScorePairStoreReader scorePairInputConnector,
                             @Qualifier("scorePairStoreOutputConnector") ScorePairStoreWriter scorePairOutputConnector) {
        // A missing connector is rejected here instead of failing later on first use.
        if (scorePairInputConnector == null) {
            throw new IllegalArgumentException("ScorePairStoreReader must not be null.");
        }

        if (scorePairOutputConnector == null) {
            throw new IllegalArgumentException("ScorePairStoreWriter must not be null.");
        }

        this.reader = scorePairInputConnector;
        this.writer = scorePairOutputConnector;
    }

    /**
     * {@inheritDoc}
     *
     * @throws IllegalArgumentException if the first record id is null
     * @throws PairNotScoredException if no pair is found
     */
    @Override
    public ScorePair getPair(RecordId firstGuid, RecordId secondGuid) {
        // Only the first id is checked. A null second id goes to the reader as is.
        if (firstGuid == null) {
            throw new IllegalArgumentException("Left RecordId must not be null.");
        }

        ScorePair pair = reader.getPair(firstGuid, secondGuid);

        // A null from the reader becomes an exception, so this method never returns null.
        if (pair == null) {
            throw new PairNotScoredException("No record found.");
        }

        return pair;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Writes the score pair passed into the method.
     *
     * @throws IllegalArgumentException if the score pair passed in is null
     */
    @Override
    public int putScore(ScorePair scorePair) {
        if (scorePair == null) {
            throw new IllegalArgumentException("ScorePair must not be null.");
        }

        return writer.putScorePair(scorePair);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to the {@link ScorePairStoreReader}.
     * <p>
     * The resulting value may be null and should be checked.
     */
    @Override
    public Iterable<ScorePair> getPairs() {
        // No null check here. BulkClusterManager relies on seeing the reader's null to raise
        // RecordNotFoundException.
        return reader.getPairs();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The implementation of this method will convert each {@link ClusterRecord} held by each cluster into a
     * {@link ScorePair} and write them all.
     *
     * @throws IllegalArgumentException if the cluster collection is null
     */
    @Override
    public int putClusters(Collection<Cluster> clusters) {
        if (clusters == null) {
            throw new IllegalArgumentException("Cluster collection must not be null.");
        }

        // A TreeSet sorts the pairs and merges any that compare equal. So the writer may receive
        // fewer pairs than there are cluster records, and ScorePair must be comparable.
        Collection<ScorePair> scorePairs = new TreeSet<>();

        for (Cluster cluster : clusters) {
            Set<ClusterRecord> recordIds = cluster.getRecordIds();

            recordIds.forEach(r -> {
                // A record with a matched id is written as a linked pair with its level. Records
                // without one, such as islands, are written as single-id pairs.
                if (r.getMatchRecordId() != null) {
                    scorePairs.add(new ScorePair(r.getRecordId(), r.getMatchRecordId(), r.getMatchLevel()));
                } else {
                    scorePairs.add(new ScorePair(r.getRecordId()));
                }
            });
        }

        // The returned count is whatever the writer reports for the merged pairs, not the number
        // of clusters passed in.
        return writer.putPairs(scorePairs);
    }

    /**
     * Forces re-indexing of the Score database.
     */
    @Override
    public void indexScores() {
        // This is delegated entirely to the writer.
        writer.indexScores();
    }

    /**
     * Writes the supplied score pairs to the data store.
     *
     * @param scorePairs Score pairs to write.
     *
     * @return Number of records written to the database for these pairs.
     */
    public int putScorePairs(Collection<ScorePair> scorePairs) {
        // Unlike putClusters, this has no null check and no merging; the collection goes to the
        // writer as given.
        return writer.putPairs(scorePairs);
    }
}
