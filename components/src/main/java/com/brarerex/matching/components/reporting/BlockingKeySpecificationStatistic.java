package com.brarerex.matching.components.reporting;

/**
 * Report entry for one blocking key, filled in by BlockingKeyReportingComponent.
 */
public class BlockingKeySpecificationStatistic {

    private int blockingKeyId;
    private String description;
    /**
     * Copied from the key specification. Blocks larger than this are counted as threshold
     * exceptions.
     */
    private int maxBlockSize;
    /**
     * Number of blocks larger than maxBlockSize. It is 0 when the key has no blocks.
     */
    private int numThresholdExceptions;
    /**
     * Covers every block of the key. It is null when the key has no blocks.
     */
    private BlockSizeStatistics statisticsIncludingExceptions;
    /**
     * Covers only blocks within maxBlockSize. It is null when there are no blocks or when every
     * block exceeds maxBlockSize.
     */
    private BlockSizeStatistics statisticsExcludingExceptions;
    
    /**
     * @return the blockingKeyId
     */
    public int getBlockingKeyId() {
        return blockingKeyId;
    }
    
    /**
     * @param blockingKeyId the blockingKeyId to set
     */
    public void setBlockingKeyId(int blockingKeyId) {
        this.blockingKeyId = blockingKeyId;
    }
    
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * @return the numThresholdExceptions
     */
    public int getNumThresholdExceptions() {
        return numThresholdExceptions;
    }
    
    /**
     * @param numThresholdExceptions the numThresholdExceptions to set
     */
    public void setNumThresholdExceptions(int numThresholdExceptions) {
        this.numThresholdExceptions = numThresholdExceptions;
    }
    
    /**
     * @return the statisticsIncludingExceptions
     */
    public BlockSizeStatistics getStatisticsIncludingExceptions() {
        return statisticsIncludingExceptions;
    }
    
    /**
     * @param statisticsIncludingExceptions the statisticsIncludingExceptions to set
     */
    public void setStatisticsIncludingExceptions(BlockSizeStatistics statisticsIncludingExceptions) {
        this.statisticsIncludingExceptions = statisticsIncludingExceptions;
    }
    
    /**
     * @return the statisticsExcludingExceptions
     */
    public BlockSizeStatistics getStatisticsExcludingExceptions() {
        return statisticsExcludingExceptions;
    }
    
    /**
     * @param statisticsExcludingExceptions the statisticsExcludingExceptions to set
     */
    public void setStatisticsExcludingExceptions(BlockSizeStatistics statisticsExcludingExceptions) {
        this.statisticsExcludingExceptions = statisticsExcludingExceptions;
    }

    /**
     * @return the maxBlockSize
     */
    public int getMaxBlockSize() {
        return maxBlockSize;
    }

    /**
     * @param maxBlockSize the maxBlockSize to set
     */
    public void setMaxBlockSize(int maxBlockSize) {
        this.maxBlockSize = maxBlockSize;
    }
}
