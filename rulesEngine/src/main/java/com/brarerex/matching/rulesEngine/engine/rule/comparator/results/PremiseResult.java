/*
 * Partial premise outcomes from PremiseComparator. Each one passes only when the rule's allowed
 * set lists it, unlike ExactMatch.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.results;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;

/**
 * Premise results.
 */
public enum PremiseResult implements Result {
    NumberMatchWithTrailingAlpha,
    NumberMatchWithDifferingAlpha,
    StartMatch,
    StartMatchAndEncapsulated,
    EndMatch,
    EndMatchAndEncapsulated,
    Encapsulated,
    Overlapped
}
