/*
 * Refines a non-exact postcode comparison into a partial result by splitting each value on
 * whitespace and comparing the parts case-insensitively. passes then accepts ExactMatch outright,
 * and a partial result only when the allowed set contains it. Equality and hash code depend only
 * on the POSTCODE type, so any two comparators of that type are equal.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.impl;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DefaultResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.PostcodeResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.types.ComparatorType;

import java.util.Set;

/**
 * Comparator for postcode comparison.
 */
public class PostcodeComparator extends DefaultComparator {

    @Override
    public Result compare(String value1, String value2) {
        Result result = super.compare(value1, value2);

        // Only a NoMatch from the base comparison is refined; every other base result is returned
        // unchanged.
        if (result.equals(DefaultResult.NoMatch)) {
            String[] value1Split = value1.split("\\s+");
            String[] value2Split = value2.split("\\s+");

            boolean value1Part1Match = false;
            boolean value1Part2Match = false;

            // For example, "AB1 2CD" against "ab1 9XY" gives Part1Match, while "AB1 2CD" against
            // "ZZ9 2cd" gives Part2Match.
            if (value1Split[0].equalsIgnoreCase(value2Split[0])) {
                value1Part1Match = true;
            }

            // The second part is only compared when both values have at least two parts, so a
            // one-part value can never reach Part2Match.
            if (value1Split.length >= 2 && value2Split.length >= 2) {
                if (value1Split[1].equalsIgnoreCase(value2Split[1])) {
                    value1Part2Match = true;
                }
            }

            // Part1Match wins when both parts agree. When neither part agrees, the NoMatch from
            // the base comparison is kept.
            if (value1Part1Match) {
                result = PostcodeResult.Part1Match;
            } else if (value1Part2Match) {
                result = PostcodeResult.Part2Match;
            }
        }

        return result;
    }

    @Override
    public boolean passes(Result result, Set<Result> allowedResults) {
        boolean passes;

        if (result == DefaultResult.ExactMatch ) {
            passes = true;
        } else if (result instanceof PostcodeResult) {
            // A null allowed set fails every partial postcode result instead of being handed to
            // the base class.
            passes = allowedResults != null && allowedResults.contains(result);
        } else {
            passes = super.passes(result, allowedResults);
        }

        return passes;
    }

    @Override
    public ComparatorType getType() {
        return ComparatorType.POSTCODE;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Comparator && ((Comparator) obj).getType().equals(ComparatorType.POSTCODE);
    }

    @Override
    public int hashCode() {
        return ComparatorType.POSTCODE.hashCode();
    }
}
