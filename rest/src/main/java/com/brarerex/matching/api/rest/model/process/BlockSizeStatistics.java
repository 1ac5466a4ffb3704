/*
 * Carries summary figures for a set of block sizes as a JSON payload: block count, maximum,
 * minimum, mean, median and standard deviation. Jackson can fill it through the no-argument
 * constructor and setters, or through the all-arguments constructor. It writes the object out from
 * the annotated fields. Nothing here computes or checks the figures, so any of them may be null.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class BlockSizeStatistics {

    /**
     * Each field carries its own JSON key, so renaming a Java field leaves the wire format
     * unchanged.
     */
    @JsonProperty("blockCount")
    private Integer blockCount;
    @JsonProperty("maximum")
    private Integer maximum;
    @JsonProperty("minimum")
    private Integer minimum;
    /**
     * The counts and extremes are Integer, but mean, median and deviation are Double because they
     * can be fractional. For example, blocks of sizes 2 and 3 give a mean of 2.5.
     */
    @JsonProperty("mean")
    private Double mean;
    @JsonProperty("median")
    private Double median;
    @JsonProperty("standardDeviation")
    private Double standardDeviation;

    /**
     * Every field starts null until a setter assigns it.
     */
    public BlockSizeStatistics() {}

    /**
     * Values are stored as given. Nothing checks that minimum does not exceed maximum or that
     * blockCount is positive.
     */
    public BlockSizeStatistics(@JsonProperty("blockCount") Integer blockCount,
                               @JsonProperty("maximum") Integer maximum,
                               @JsonProperty("minimum") Integer minimum,
                               @JsonProperty("mean") Double mean,
                               @JsonProperty("median") Double median,
                               @JsonProperty("standardDeviation") Double standardDeviation) {
        this.blockCount = blockCount;
        this.maximum = maximum;
        this.minimum = minimum;
        this.mean = mean;
        this.median = median;
        this.standardDeviation = standardDeviation;
    }

    public Integer getBlockCount() {
        return this.blockCount;
    }

    public Integer getMaximum() {
        return this.maximum;
    }

    public Integer getMinimum() {
        return this.minimum;
    }

    public Double getMean() {
        return this.mean;
    }

    public Double getMedian() {
        return this.median;
    }

    public Double getStandardDeviation() {
        return this.standardDeviation;
    }

    /**
     * The Swagger descriptions for this class sit on the setters, not the getters.
     */
    @ApiModelProperty(value = "Number of blocks.")
    public void setBlockCount(Integer blockCount) {
        this.blockCount = blockCount;
    }

    @ApiModelProperty(value = "Maximum block size.")
    public void setMaximum(Integer maximum) {
        this.maximum = maximum;
    }

    @ApiModelProperty(value = "Minimum block size.")
    public void setMinimum(Integer minimum) {
        this.minimum = minimum;
    }

    @ApiModelProperty(value = "Mean block size.")
    public void setMean(Double mean) {
        this.mean = mean;
    }

    @ApiModelProperty(value = "Median block size.")
    public void setMedian(Double median) {
        this.median = median;
    }

    @ApiModelProperty(value = "Standard deviation of block size.")
    public void setStandardDeviation(Double standardDeviation) {
        this.standardDeviation = standardDeviation;
    }
}
