/*
 * Runs the injected cluster algorithm over scored pairs and times each run in the shared
 * "clustering.total" timer. The algorithm draws new cluster ids from an AtomicInteger passed in by
 * the caller, so components sharing that counter never hand out the same id.
 */
package com.brarerex.matching.components.cluster;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.components.cluster.algorithm.ClusterAlgorithm;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class ClusterGenerationComponent
        implements RecordComponent<Collection<Cluster>, Iterable<ScorePair>> {

    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

    private final Timer timer = METRIC_REGISTRY.timer("clustering.total");


    /**
     * Incremented before each use, so with a seed of 0 the first cluster id is 1, the next 2, and
     * so on.
     */
    private final AtomicInteger nextClusterId;

    private final ClusterAlgorithm algorithm;

    public ClusterGenerationComponent(ClusterAlgorithm algorithm, AtomicInteger nextClusterId) {
        if (nextClusterId == null) {
            throw new IllegalArgumentException("Cluster Id seed cannot be null");
        }
        this.nextClusterId = nextClusterId;
        this.algorithm = algorithm;
    }

    @Override
    public Collection<Cluster> process(Iterable<ScorePair> scorePairs) {
        try {
            // Ids are drawn lazily, only as the algorithm asks for them, so the counter advances
            // by exactly the number of ids it requests.
            return timer.time(() -> algorithm.cluster(scorePairs, nextClusterId::incrementAndGet));
        } catch (Exception e) {
            // Timer.time with a Callable declares a checked Exception, so any failure is rethrown
            // unchecked with its cause kept.
            throw new RuntimeException("Error occurred during clustering - this should never happen!", e);
        }
    }
}
