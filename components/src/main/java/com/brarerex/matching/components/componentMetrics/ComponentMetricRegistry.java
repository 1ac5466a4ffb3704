package com.brarerex.matching.components.componentMetrics;

import com.codahale.metrics.Metric;
import com.codahale.metrics.MetricRegistry;

/**
 * A metric registry that also holds {@link ComponentMetric}s, made by name on first use.
 */
public class ComponentMetricRegistry extends MetricRegistry {

    /**
     * Gets the component metric registered under the name, creating and registering it if absent.
     *
     * @param name the metric name, such as "Clustering"
     * @return the component metric
     */
    public synchronized ComponentMetric componentMetric(String name) {
        final Metric metric = getMetrics().get(name);
        if (metric instanceof ComponentMetric) {
            return (ComponentMetric) metric;
        }
        return register(name, ComponentMetricFactory.makeMetric(name));
    }
}
