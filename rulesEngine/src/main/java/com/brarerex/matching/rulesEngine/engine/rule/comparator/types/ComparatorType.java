package com.brarerex.matching.rulesEngine.engine.rule.comparator.types;

/**
 * The enumerated type that identifies the type of comparator.
 */
public enum ComparatorType {
    /**
     * toRuleString prints the chosen constant after a dot.
     */
    DEFAULT, DATE, LEVENSHTEIN, JARO_WINKLER, FORENAME, POSTCODE, PREMISE
}
