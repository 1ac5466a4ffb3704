package com.brarerex.matching.rulesEngine.engine.rule.comparator;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.types.ComparatorType;

import java.util.Set;

/**
 * Contract for the comparison of two records.
 */
public interface Comparator {

    /**
     * Compares two sets of data in the form of Strings; comparison logic is controlled by the implementation.
     *
     * @param element1 data to compare, candidate one
     * @param element2 data to compare, candidate two
     * @return {@link Result} of the comparison
     */
    Result compare(String element1, String element2);

    /**
     * Controls whether a {@link Result} from {@link #compare} is a pass or fail.
     *
     * @param result    comparison result
     * @param resultSet controlling set of results, a valid {@link Result} should be within the set
     * @return {@code true} if result is a pass
     */
    boolean passes(Result result, Set<Result> resultSet);

    /**
     * Identifies the implementation of the {@link Comparator}.
     *
     * @return {@link ComparatorType} of the comparator instance
     */
    ComparatorType getType();

}
