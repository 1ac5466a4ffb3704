package com.brarerex.matching.components.cluster.manager;

import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ScorePair;

import java.util.Collection;

/**
 * This interface defines the required functionality for the clustering.
 *
 */
public interface Clusterer {
    /** @return all the "stored" score pairs held. */
    Iterable<ScorePair> getPairs();

    /**
     * @param clusters Clusters to be written.
     *
     * @return Returns the number of clusters that have been written.
     */
    int putClusters(Collection<Cluster> clusters);
}
