/*
 * Refines a non-exact premise comparison by checking whether each value is a single premise or a
 * hyphenated range. Two ranges are compared by their numeric endpoints. A single premise is tested
 * against a range for matching the start, then the end, then falling inside it. Two single
 * premises are compared by their digits alone. Every numeric conversion goes through
 * getIntValueFromPremise. passes accepts ExactMatch outright, and a PremiseResult only when the
 * allowed set lists it.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.impl;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DefaultResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.PremiseResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.types.ComparatorType;

import java.util.Set;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Comparator for premise comparison. Compares single and range premises.
 * <ul>
 *     <li> 1 - 5 match with Overlap (2 - 6)</li>
 *     <li> 5 matches with StartMatch ( 5 - 6 ) </li>
 * </ul>
 */
public class PremiseComparator extends DefaultComparator {

    /**
     * %s is filled with the single premise's digits as an int. The number must sit after the last
     * hyphen, with trailing letters and spaces allowed.
     */
    private static final String END_MATCH_REGEX = ".*-\\s*(%s)[a-zA-Z]*\\s*$";
    /**
     * The number must open the range before the hyphen, with trailing letters allowed.
     */
    private static final String START_MATCH_REGEX = "^\\s*(%s)[a-zA-Z]*\\s*-.*";
    private static final String RANGE_SEPARATOR = "-";
    /**
     * This matches the hyphen along with any surrounding whitespace, so "12 - 15" splits into "12"
     * and "15". The -1 limit keeps trailing empty parts, so "12-" gives "12" and "", which
     * converts to 0.
     */
    private static final String DELIMITER_EXPRESSION = "[\\s]*" + RANGE_SEPARATOR + "[\\s]*";

    @Override
    public Result compare(String premise1, String premise2) {

        Result result = super.compare(premise1, premise2);

        // Ranges are detected only by a hyphen. When just one side is a range, the single premise
        // is always passed to the helper first.
        if (result.equals(DefaultResult.NoMatch)) {
            if (premise1.contains(RANGE_SEPARATOR) && premise2.contains(RANGE_SEPARATOR)) {
                result = compareRangePremises(premise1, premise2);
            } else if (premise2.contains(RANGE_SEPARATOR)) {
                result = compareSinglePremiseWithRangePremise(premise1, premise2);
            } else if (premise1.contains(RANGE_SEPARATOR)) {
                result = compareSinglePremiseWithRangePremise(premise2, premise1);
            } else {
                // Digits are compared with the letters removed. So "12A" against "12B" gives
                // NumberMatchWithDifferingAlpha, and "12" against "12A" gives
                // NumberMatchWithTrailingAlpha. Values with no digits both convert to 0 and also
                // count as a number match.
                if (getIntValueFromPremise(premise1) == getIntValueFromPremise(premise2)) {
                    if (premise1.matches(".*[a-zA-Z]+.*") && premise2.matches(".*[a-zA-Z]+.*")) {
                        result = PremiseResult.NumberMatchWithDifferingAlpha;
                    } else {
                        result = PremiseResult.NumberMatchWithTrailingAlpha;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Compares single premise with range premise
     */
    private Result compareSinglePremiseWithRangePremise(String premise1, String premise2) {

        Result result;

        // The order of the checks decides the result: "5" against "5-5" gives StartMatch, never
        // EndMatch or Encapsulated.
        if (isStartMatched(premise1, premise2)) {
            result = PremiseResult.StartMatch;
        } else if (isEndMatched(premise1, premise2)) {
            result = PremiseResult.EndMatch;
        } else if (isEncapsulated(premise1, premise2)) {
            result = PremiseResult.Encapsulated;
        } else {
            result = DefaultResult.NoMatch;
        }

        return result;
    }

    /**
     * Compares two range premises, ranges like:
     * 1 - 5
     * 15 - 20
     */
    private Result compareRangePremises(String premise1, String premise2) {

        Result result;

        // Only the first two parts are used, so a value such as "1-2-3" is treated as the range 1
        // to 2.
        String[] premise1Numbers = premise1.split(DELIMITER_EXPRESSION, -1);
        String[] premise2Numbers = premise2.split(DELIMITER_EXPRESSION, -1);

        // Start and end int values for premise 1 and premise 2
        int p1Start = getIntValueFromPremise(premise1Numbers[0]);
        int p1End = getIntValueFromPremise(premise1Numbers[1]);

        int p2Start = getIntValueFromPremise(premise2Numbers[0]);
        int p2End = getIntValueFromPremise(premise2Numbers[1]);

        boolean startMatch = p1Start == p2Start;
        boolean endMatch = p1End == p2End;

        if (startMatch && endMatch) {
            result = DefaultResult.ExactMatch;
        } else if (startMatch) {
            result = PremiseResult.StartMatchAndEncapsulated;
        } else if (endMatch) {
            result = PremiseResult.EndMatchAndEncapsulated;
        } else if ((p2Start - p1Start) * (p1End - p2End) > 0) {
            result = PremiseResult.Encapsulated;
        } else if ((p1End - p2Start) * (p2End - p1Start) > 0) {
            result = PremiseResult.Overlapped;
        } else {
            result = DefaultResult.NoMatch;
        }

        return result;
    }

    /**
     * Checks whether single premise start matches with some range premise start
     */
    private boolean isStartMatched(String premise1, String premise2) {

        int premise1Value = getIntValueFromPremise(premise1);

        // The value is inserted as a plain int and anchored to the start of the string, so "5"
        // matches "5A - 9" but not "15-20".
        String regexp = String.format(START_MATCH_REGEX, premise1Value);

        return premise2.matches(regexp);
    }

    /**
     * Checks whether single premise end matches with some range premise end
     */
    private boolean isEndMatched(String premise1, String premise2) {

        int premise1Value = getIntValueFromPremise(premise1);

        String regexp = String.format(END_MATCH_REGEX, premise1Value);

        return premise2.matches(regexp);
    }

    /**
     * Checks whether single premise encapsulated with premise range
     */
    private boolean isEncapsulated(String premise1, String premise2) {

        String[] premise2Numbers = premise2.split(DELIMITER_EXPRESSION, -1);

        int start = getIntValueFromPremise(premise2Numbers[0]);
        int end = getIntValueFromPremise(premise2Numbers[1]);

        int premise1Value = getIntValueFromPremise(premise1);

        // Range.between orders its bounds and includes both ends, so a reversed range such as
        // "9-3" still contains 5.
        Range<Integer> premise2Range = Range.between(start, end);

        return premise2Range.contains(premise1Value);
    }

    /**
     * Converts premise to int value
     */
    private int getIntValueFromPremise(String premise) {

        // Removes all non-digits
        premise = premise.replaceAll("[^0-9]", "");

        // Empty or unparseable digit strings, including ones too long for an int, become 0.
        return NumberUtils.toInt(premise, 0);
    }

    @Override
    public boolean passes(Result result, Set<Result> allowedResults) {
        boolean passes;

        // ExactMatch passes whatever the allowed set holds. A PremiseResult fails when the set is
        // null.
        if (result == DefaultResult.ExactMatch ) {
            passes = true;
        } else if (result instanceof PremiseResult ) {
            passes = allowedResults != null && allowedResults.contains(result);
        } else {
            passes = super.passes(result, allowedResults);
        }

        return passes;
    }

    @Override
    public ComparatorType getType() {
        return ComparatorType.PREMISE;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Comparator && ((Comparator) obj).getType().equals(ComparatorType.PREMISE);
    }

    @Override
    public int hashCode() {
        return ComparatorType.PREMISE.hashCode();
    }
}
