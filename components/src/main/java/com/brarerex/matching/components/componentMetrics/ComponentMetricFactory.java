/*
 * Turns a metric name into a ComponentMetric, accepting only the exact, case-sensitive name
 * "Clustering".
 */
package com.brarerex.matching.components.componentMetrics;

import com.brarerex.matching.components.cluster.ClusteringMetric;

final class ComponentMetricFactory {


    private ComponentMetricFactory() {

    }

    static ComponentMetric makeMetric(String metricName) {
        // Calling equals on the literal means a null name reaches the IllegalArgumentException
        // instead of throwing a NullPointerException.
        if ("Clustering".equals(metricName))
            return new ClusteringMetric();
        else
            throw new IllegalArgumentException("Unknown metric type: " + metricName);
    }
}
