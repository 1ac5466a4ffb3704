/*
 * Partial postcode outcomes: the first or second whitespace-separated part is equal.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.results;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;

/**
 * Postcode results.
 */
public enum PostcodeResult implements Result {
    Part1Match,
    Part2Match;
}
