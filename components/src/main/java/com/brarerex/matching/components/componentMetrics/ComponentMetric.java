package com.brarerex.matching.components.componentMetrics;

import com.codahale.metrics.Metered;
import com.codahale.metrics.Sampling;

/**
 * Metrics that can be applied at a Component level.
 */
public interface ComponentMetric extends Metered, Sampling  {
}
