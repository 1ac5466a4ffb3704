package com.brarerex.matching.components.cluster.algorithm.impl.utils;

import com.brarerex.matching.common.MatchLevel;

import org.jgrapht.graph.DefaultWeightedEdge;

/**
 * Edge that binds a match level to its weight.
 *
 */
public class MatchEdge extends DefaultWeightedEdge {
    /** This is instead of a weight value, allows us to override the getWeight(). */
    private final int weight;

    /**
     * Original matchlevel that was converted to weight.
     */
    private final MatchLevel level;

    /** MatchEdge constructor. */
    public MatchEdge(MatchLevel level) {
        // The weight is fixed once from the level, e.g. PROBABLE gives 4. It never changes
        // afterwards.
        this.weight = GraphUtils.toWeight(level);
        this.level = level;
    }

    /** @return the original "int" weight for the edge. */
    public int weight() {
        return weight;
    }

    /** @return Returns the match level for the edge. */
    public MatchLevel matchLevel() {
        return level;
    }

    /**
     * {@inheritDoc}
     */
    public double getWeight() {
        // This returns the level-derived weight rather than the inherited stored weight.
        return weight;
    }
}
