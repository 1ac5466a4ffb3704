package com.brarerex.matching.components.cluster.manager.impl;

import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.cluster.ClusterGenerationComponent;
import com.brarerex.matching.components.cluster.algorithm.ClusterAlgorithm;
import com.brarerex.matching.components.cluster.manager.Clusterer;
import com.brarerex.matching.dataconnector.exceptions.RecordNotFoundException;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This prototype scoped bean takes an iterable of {@link ScorePair} provided by the
 * {@link Clusterer} instance and invokes a {@link ClusterGenerationComponent}.
 */
@Scope("prototype")
@Component("clusterManager")
public class BulkClusterManager {
    /**
     * This the id provider that is shared between threads. It needs to be thread safe.
     */
    private final AtomicInteger clusterIdProvider;

    /**
     * Responsible for supplying the score pairs to cluster.
     */
    private final Clusterer clusterer;

    /**
     * The algorithm for creating clusters
     */
    private final ClusterAlgorithm algorithm;

    /**
     * Autowired constructor.
     */
    public BulkClusterManager(AtomicInteger clusterIdProvider, Clusterer clusterer, ClusterAlgorithm algorithm) {
        // Each dependency is checked here, so a bad wiring fails at construction rather than on
        // the first cluster() call.
        if (clusterIdProvider == null) {
            throw new IllegalArgumentException("ClusterIdProvider must not be null.");
        }

        if (clusterer == null) {
            throw new IllegalArgumentException("Clusterer must not be null.");
        }

        if (algorithm == null) {
            throw new IllegalArgumentException("ClusterAlgorithm must not be null.");
        }

        this.clusterIdProvider = clusterIdProvider;
        this.clusterer = clusterer;
        this.algorithm = algorithm;
    }

    /**
     * Using the {@link BulkClusterManager} this will invoke the process cluster creation operation.
     *
     * @return Collection of all the clusters that we needed to process and generate.
     *
     * @throws RecordNotFoundException If no pairs are provided by the clusterer
     */
    public Collection<Cluster> cluster() {
        // A null result counts as no data and throws. An empty iterable is passed on and processed
        // as usual.
        Iterable<ScorePair> pairs = clusterer.getPairs();
        if (pairs == null) {
            throw new RecordNotFoundException("No score pairs found.");
        }

        // A fresh component is built per call. The shared AtomicInteger means cluster ids keep
        // rising across calls and across every manager given the same provider.
        ClusterGenerationComponent clusterGenerationComponent = new ClusterGenerationComponent(algorithm,
                clusterIdProvider);

        return clusterGenerationComponent.process(pairs);
    }
}
