/*
 * Generic comparison outcomes. The postcode and premise comparators pass ExactMatch regardless of
 * the allowed set.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.results;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;

/**
 * Default and Exact matching results.
 */
public enum DefaultResult implements Result {
    NoMatch,
    OnePopulated,
    NonePopulated,
    ExactMatch;
}
