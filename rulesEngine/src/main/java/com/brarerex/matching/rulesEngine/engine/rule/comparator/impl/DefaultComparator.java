/*
 * Baseline comparator that classifies a pair as both blank, one blank, exactly equal or different.
 * The other comparators extend it and fall back to its compare and passes. Equality and hashing
 * depend only on ComparatorType, so all instances are interchangeable as cache keys.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.impl;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DefaultResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.types.ComparatorType;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Basic implementation of {@link Comparator} that provides an exact match or non-match result.
 */
public class DefaultComparator implements Comparator {

    @Override
    public Result compare(String element1, String element2) {
        // Blank follows StringUtils.isBlank: null, empty or whitespace-only. Comparison of
        // populated values is sensitive to case and whitespace, so "Ann" against "ann" gives
        // NoMatch.
        if (StringUtils.isBlank(element1) && StringUtils.isBlank(element2)) {
            return DefaultResult.NonePopulated;
        } else if (StringUtils.isBlank(element1) || StringUtils.isBlank(element2)) {
            return DefaultResult.OnePopulated;
        } else if (element1.equals(element2)) {
            return DefaultResult.ExactMatch;
        }
        return DefaultResult.NoMatch;
    }

    @Override
    public boolean passes(Result result, Set<Result> resultSet) {
        // A result passes only when it is a DefaultResult listed in resultSet, so a null set fails
        // everything.
        return result instanceof DefaultResult && resultSet != null && resultSet.contains(result);
    }

    @Override
    public ComparatorType getType() {
        return ComparatorType.DEFAULT;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Comparator && ((Comparator)obj).getType().equals(ComparatorType.DEFAULT);
    }

    @Override
    public int hashCode() {
        return ComparatorType.DEFAULT.hashCode();
    }

}
