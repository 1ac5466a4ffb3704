/*
 * Wraps the per-blocking-key statistics list built by the reporting component and exposes it
 * through a single getter.
 */
package com.brarerex.matching.components.reporting;

import java.util.List;

public class BlockingKeyConfigurationStatistic {

    /**
     * One entry per configured blocking key, in the order the configuration lists them.
     */
    private List<BlockingKeySpecificationStatistic> blockingKeyStatistics;

    /**
     * @param blockingKeyStatistics Statistics for the blocking keys in the matching configuration
     */
    public BlockingKeyConfigurationStatistic(List<BlockingKeySpecificationStatistic> blockingKeyStatistics) {
        this.blockingKeyStatistics = blockingKeyStatistics;
    }

    public List<BlockingKeySpecificationStatistic> getBlockingKeyStatistics() {
        return blockingKeyStatistics;
    }
}
