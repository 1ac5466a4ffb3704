package com.brarerex.matching.dataflow.easybatch.enums;

/**
 * Matching stages.
 */
public enum MatchStage {

    /**
     * Standardise and key.
     */
    STANDARDISE_AND_KEY,

    /**
     * Block and score.
     */
    BLOCK_AND_SCORE,

    /**
     * Cluster.
     */
    CLUSTER,

    /**
     * Output.
     */
    OUTPUT
}
