package com.brarerex.matching.rulesEngine.engine.rule.comparator;

/**
 * Result of a {@link Comparator}.
 */
public interface Result {
}
