/*
 * Plain bean carrying the number of blocks one blocking key made and the spread of their sizes:
 * largest, smallest, mean, median and standard deviation. Every field is a boxed number that stays
 * null until its setter runs, so readers must treat null as unset rather than as zero.
 */
package com.brarerex.matching.components.reporting;

/**
 * Block size figures for a single blocking key.
 */
public class BlockSizeStatistics {

    private Integer blockCount;
    private Integer maximum;
    private Integer minimum;
    /**
     * Mean, median and deviation are Double because they can fall between whole sizes, for example
     * a median of 2.5 over block sizes 2 and 3; the count and the bounds stay Integer.
     */
    private Double mean;
    private Double median;
    private Double standardDeviation;

    public Integer getBlockCount() {
        return this.blockCount;
    }

    public void setBlockCount(Integer blockCount) {
        this.blockCount = blockCount;
    }

    public Integer getMaximum() {
        return this.maximum;
    }

    public void setMaximum(Integer maximum) {
        this.maximum = maximum;
    }

    public Integer getMinimum() {
        return this.minimum;
    }

    public void setMinimum(Integer minimum) {
        this.minimum = minimum;
    }

    public Double getMean() {
        return this.mean;
    }

    public void setMean(Double mean) {
        this.mean = mean;
    }

    public Double getMedian() {
        return this.median;
    }

    public void setMedian(Double median) {
        this.median = median;
    }

    public Double getStandardDeviation() {
        return this.standardDeviation;
    }

    public void setStandardDeviation(Double standardDeviation) {
        this.standardDeviation = standardDeviation;
    }
}
