/*
 * Compares forenames token by token and lets a single-letter initial stand for a full name in the
 * same position. Blank handling comes from DefaultComparator. Non-blank inputs are split on
 * whitespace and compared position by position across the shorter token list. passes accepts
 * ExactMatch unconditionally and checks ForenameResult values against the result set.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.impl;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DefaultResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.ForenameResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.types.ComparatorType;

import java.util.Set;

/**
 * Implementation of comparator used for forename elements.
 */
public class ForenameComparator extends DefaultComparator {

    private static final String DELIMITER_EXPRESSION = "\\s+";

    @Override
    public Result compare(String element1, String element2) {
        Result result = super.compare(element1, element2);
        // Only the blank cases are returned from super; an ExactMatch or NoMatch from super is
        // replaced by the token comparison.
        if (result == DefaultResult.NonePopulated || result == DefaultResult.OnePopulated) {
            return result;
        } else {
            // Split the elements based on whitespace then compare each element independently
            String[] tokens1 = element1.trim().split(DELIMITER_EXPRESSION);
            String[] tokens2 = element2.trim().split(DELIMITER_EXPRESSION);

            // Pass the shorter token array first so that every compared index exists in both
            if (tokens2.length >= tokens1.length) {
                // Extra tokens in the longer name are ignored, so "John" against "John Paul" gives
                // ExactMatch.
                result = isInitialCompare(tokens1, tokens2);
            } else {
                result = isInitialCompare(tokens2, tokens1);
            }
        }
        return result;
    }

    @Override
    public boolean passes(Result result, Set<Result> resultSet) {
        // ExactMatch passes even when resultSet is null or does not list it.
        if (result == DefaultResult.ExactMatch) {
            return true;
        } else if (result instanceof ForenameResult) {
            return resultSet != null && resultSet.contains(result);
        } else {
            return super.passes(result, resultSet);
        }
    }

    @Override
    public ComparatorType getType() {
        return ComparatorType.FORENAME;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Comparator && ((Comparator) obj).getType().equals(ComparatorType.FORENAME);
    }

    @Override
    public int hashCode() {
        return ComparatorType.FORENAME.hashCode();
    }

    private Result isInitialCompare(String[] element1, String[] element2) {
        Result result = DefaultResult.ExactMatch;
        for (int i = 0; i < element1.length; i++) {
            // The initial test compares only first characters and is case-sensitive, and it runs
            // before the exact test. So "J" against "J" gives InitialVsFullName, not ExactMatch.
            // For "J Paul" against "John Paul", index 0 sets InitialVsFullName and index 1 matches
            // exactly and leaves it unchanged. Any later mismatch overrides with NoMatch and stops
            // the loop.
            if ((element1[i].length() == 1 || element2[i].length() == 1) && element1[i].charAt(0) == element2[i].charAt(0)) {
                result = ForenameResult.InitialVsFullName;
            } else if (super.compare(element1[i], element2[i]) != DefaultResult.ExactMatch) {
                result = DefaultResult.NoMatch;
                break;
            }
        }

        return result;
    }

}
