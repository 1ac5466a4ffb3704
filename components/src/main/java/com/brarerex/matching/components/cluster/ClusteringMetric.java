package com.brarerex.matching.components.cluster;

import com.codahale.metrics.ExponentiallyDecayingReservoir;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.Snapshot;
import com.brarerex.matching.components.componentMetrics.ComponentMetric;

/**
 * Clustering metric: meters the clusters made and samples the number of score pairs left to
 * cluster each time clusters are recorded.
 */
public class ClusteringMetric implements ComponentMetric {

    private final Meter clusters = new Meter();

    private final Histogram scorePairs = new Histogram(new ExponentiallyDecayingReservoir());

    /**
     * Records a score pair count.
     *
     * @param count the number of score pairs
     */
    public void scorePairs(int count) {
        scorePairs.update(count);
    }

    /**
     * Records a cluster count.
     *
     * @param count the number of clusters
     */
    public void clusters(int count) {
        clusters.mark(count);
    }

    @Override
    public long getCount() {
        return clusters.getCount();
    }

    @Override
    public double getFifteenMinuteRate() {
        return clusters.getFifteenMinuteRate();
    }

    @Override
    public double getFiveMinuteRate() {
        return clusters.getFiveMinuteRate();
    }

    @Override
    public double getMeanRate() {
        return clusters.getMeanRate();
    }

    @Override
    public double getOneMinuteRate() {
        return clusters.getOneMinuteRate();
    }

    @Override
    public Snapshot getSnapshot() {
        return scorePairs.getSnapshot();
    }
}
