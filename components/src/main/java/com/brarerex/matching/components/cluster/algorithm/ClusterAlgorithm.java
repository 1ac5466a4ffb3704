/*
 * Defines the clustering contract: turn scored record pairs into clusters, taking each new cluster
 * id from the given supplier.
 */
package com.brarerex.matching.components.cluster.algorithm;

import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ScorePair;

import java.util.Collection;
import java.util.function.Supplier;

public interface ClusterAlgorithm {
    Collection<Cluster> cluster(Iterable<ScorePair> scorePairs, Supplier<Integer> clusterIdSupplier);
}
