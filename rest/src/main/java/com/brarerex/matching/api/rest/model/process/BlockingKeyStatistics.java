/*
 * Wraps a list of BlockingKeyStatistic entries under the single JSON key "blockingKeyStatistics",
 * so the payload is an object rather than a bare array. The list defaults to null when the
 * no-argument constructor is used.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class BlockingKeyStatistics {

    @JsonProperty("blockingKeyStatistics")
    private List<BlockingKeyStatistic> blockingKeyStatistics;

    public BlockingKeyStatistics() {}

    /**
     * Keeps the caller's list itself, so later changes to it show through the getter.
     */
    public BlockingKeyStatistics(
            @JsonProperty("blockingKeyStatistics") List<BlockingKeyStatistic> blockingKeyStatistics) {
        this.blockingKeyStatistics = blockingKeyStatistics;
    }

    @ApiModelProperty(value = "Statistics for the blocking key.")
    public List<BlockingKeyStatistic> getBlockingKeyStatistics() {
        return this.blockingKeyStatistics;
    }

    public void setBlockingKeyStatistics(List<BlockingKeyStatistic> blockingKeyStatistics) {
        this.blockingKeyStatistics = blockingKeyStatistics;
    }
}
