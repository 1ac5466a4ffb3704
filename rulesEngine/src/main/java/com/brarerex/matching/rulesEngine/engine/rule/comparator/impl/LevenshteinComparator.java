package com.brarerex.matching.rulesEngine.engine.rule.comparator.impl;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DefaultResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.EditDistanceResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.types.ComparatorType;
import com.zalmeto.logger.LoggerFactory;

import java.util.Set;

import org.apache.commons.text.similarity.LevenshteinDistance;
import org.slf4j.Logger;

/**
 * Comparator for String comparison based on the Levenshtein distance algorithm.
 */
public class LevenshteinComparator extends DefaultComparator {

    private final static LevenshteinDistance LEVENSHTEIN_DISTANCE = LevenshteinDistance.getDefaultInstance();
    private final static Logger logger = LoggerFactory.getLogger(LevenshteinComparator.class);
    private final static int MAX_PERCENTAGE = 100;

    /**
     * Compare two values according to the Levenshtein distance algorithm
     *
     * @param value1 The first value to compare
     * @param value2 The second value to compare
     */
    @Override
    public Result compare(String value1, String value2) {
        Result result = super.compare(value1, value2);

        // Only a NoMatch from the base comparison is scored. Any other base result except
        // ExactMatch is returned unchanged.
        if (result == DefaultResult.NoMatch) {
            int distance = LEVENSHTEIN_DISTANCE.apply(value1, value2);
            // Percent is the share of the longer string left unedited, truncated to an int.
            // Example: "kitten" vs "sitting" gives distance 3 and longer length 7, so (1 - 3/7) *
            // 100 = 57.14, stored as 57.
            Double percent = (1 - (double) distance / Math.max(value1.length(), value2.length())) * MAX_PERCENTAGE;

            result = new EditDistanceResult(distance, percent.intValue());

        } else if (result == DefaultResult.ExactMatch) {
            // An exact match becomes distance 0 and 100 percent, so every Distance or Percentage
            // threshold accepts it.
            result = new EditDistanceResult(0, MAX_PERCENTAGE);
        }

        return result;
    }

    @Override
    public boolean passes(Result result, Set<Result> allowedResults) {
        boolean passes = false;

        if (result instanceof EditDistanceResult && allowedResults != null) {
            // Results from compare are always type Both. A single-type result here is logged and
            // fails.
            if (((EditDistanceResult) result).getType() == EditDistanceResult.EditDistanceType.Both) {
                // Passes if any allowed EditDistanceResult threshold accepts the actual result.
                // Other allowed entries are left to the base check below.
                passes = allowedResults.stream()
                        .filter(EditDistanceResult.class::isInstance)
                        .anyMatch(allowedResult -> checkResult((EditDistanceResult) allowedResult, (EditDistanceResult) result));

                if (!passes) {
                    passes = super.passes(result, allowedResults);
                }

            } else {
                logger.warn("Unexpected edit distance type [{}]", ((EditDistanceResult) result).getType());
            }
        } else {
            passes = super.passes(result, allowedResults);
        }

        return passes;
    }

    @Override
    public ComparatorType getType() {
        return ComparatorType.LEVENSHTEIN;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by comparator type only, matching hashCode.
        return obj instanceof Comparator && ((Comparator) obj).getType().equals(ComparatorType.LEVENSHTEIN);
    }

    @Override
    public int hashCode() {
        return ComparatorType.LEVENSHTEIN.hashCode();
    }

    /**
     * This is a comparison between result values that invert the meaning of distance and percentage for the comparison.
     * In edit distance, the smaller the value, the closer a match. In percentage, the larger the value the greater the match.
     * Therefore the following is done to test the inverse:
     * Distance: ActualDistance <= AllowedDistance
     * Percentage: ActualPercentage >= AllowedPercentage
     * If it is 'Both',
     * ...: ActualDistance <= AllowedDistance || ActualPercentage >= AllowedPercentage
     */
    private boolean checkResult(EditDistanceResult allowed, EditDistanceResult actual) {
        boolean passes = false;

        // The allowed entry's type picks the test; the actual result always carries both distance
        // and percent.
        switch (allowed.getType()) {
            case Distance:
                passes = actual.getDistance() <= allowed.getDistance();
                break;

            case Percentage:
                passes = actual.getPercent() >= allowed.getPercent();
                break;

            case Both:
                passes = actual.getDistance() <= allowed.getDistance() || actual.getPercent() >= allowed.getPercent();
                break;
        }

        return passes;
    }
}
