/*
 * Reports statistics for one blocking key: its ID and description, a maximum block size, and the
 * number of blocks over the threshold. It also holds two BlockSizeStatistics objects, one
 * including those threshold exceptions and one excluding them. Instances start from the implicit
 * no-argument constructor and are filled through setters. Jackson reads and writes the annotated
 * fields by their JSON keys. No relation between the values is enforced here.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class BlockingKeyStatistic {

    @JsonProperty("blockingKeyId")
    private Integer blockingKeyId;
    @JsonProperty("description")
    private String description;
    /**
     * Set independently of the maximum inside the nested statistics objects; nothing keeps the two
     * in step.
     */
    @JsonProperty("maxBlockSize")
    private Integer maxBlockSize;
    /**
     * Counts blocks whose size was greater than the threshold, per the Swagger text on its setter.
     */
    @JsonProperty("numThresholdExceptions")
    private Integer numThresholdExceptions;
    /**
     * The two nested summaries are held side by side so the figures can be compared with and
     * without the exceptions. For example, with blocks of sizes 2, 4 and 100 where only 100 is
     * over the threshold, the including set would have a count of 3 and the excluding set a count
     * of 2.
     */
    @JsonProperty("statisticsIncludingExceptions")
    private BlockSizeStatistics statisticsIncludingExceptions;
    @JsonProperty("statisticsExcludingExceptions")
    private BlockSizeStatistics statisticsExcludingExceptions;

    /**
     * In this class the Swagger descriptions are split between getters and setters.
     */
    @ApiModelProperty(value = "ID of the blocking key.")
    public Integer getBlockingKeyId() {
        return this.blockingKeyId;
    }

    public void setBlockingKeyId(Integer blockingKeyId) {
        this.blockingKeyId = blockingKeyId;
    }

    @ApiModelProperty(value = "Description of blocking key.")
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getNumThresholdExceptions() {
        return this.numThresholdExceptions;
    }

    @ApiModelProperty(value = "Number of blocks whose size was greater than the threshold.")
    public void setNumThresholdExceptions(Integer numThresholdExceptions) {
        this.numThresholdExceptions = numThresholdExceptions;
    }

    public BlockSizeStatistics getStatisticsIncludingExceptions() {
        return this.statisticsIncludingExceptions;
    }

    @ApiModelProperty(value = "Blocking key statistics including exceptions.")
    public void setStatisticsIncludingExceptions(BlockSizeStatistics statisticsIncludingExceptions) {
        this.statisticsIncludingExceptions = statisticsIncludingExceptions;
    }

    public BlockSizeStatistics getStatisticsExcludingExceptions() {
        return this.statisticsExcludingExceptions;
    }

    @ApiModelProperty(value = "Blocking key statistics excluding exceptions.")
    public void setStatisticsExcludingExceptions(BlockSizeStatistics statisticsExcludingExceptions) {
        this.statisticsExcludingExceptions = statisticsExcludingExceptions;
    }

    public Integer getMaxBlockSize() {
        return this.maxBlockSize;
    }

    @ApiModelProperty(value = "Maximum block size.")
    public void setMaxBlockSize(Integer maxBlockSize) {
        this.maxBlockSize = maxBlockSize;
    }
}
