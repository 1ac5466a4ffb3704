/*
 * Scores populated, non-identical strings with commons-text's JaroWinklerDistance, scaled to a
 * whole-number percentage and wrapped in an EditDistanceResult. Exact matches become a 100 percent
 * result, and blank cases keep DefaultComparator's results. passes treats the result set as a
 * collection of percentage thresholds and succeeds when the score reaches any of them.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.impl;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DefaultResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.EditDistanceResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.types.ComparatorType;
import com.zalmeto.logger.LoggerFactory;

import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.text.similarity.JaroWinklerDistance;
import org.slf4j.Logger;

/**
 * Implementation of comparator that scores elements using the Jaro-Winkler distance as a percentage.
 */
public class JaroWinklerComparator extends DefaultComparator {

    private static final JaroWinklerDistance JARO_WINKLER_DISTANCE = new JaroWinklerDistance();

    private static final Logger logger = LoggerFactory.getLogger(JaroWinklerComparator.class);

    private static final int MAX_PERCENTAGE = 100;

    @Override
    public Result compare(String element1, String element2) {
        Result defaultResult = super.compare(element1, element2);
        // The value from apply is multiplied by 100 and truncated: 0.876 becomes 87.6 and then 87,
        // not 88.
        if (defaultResult == DefaultResult.NoMatch) {
            // produce the score percentage of the two elements
            Double percent = JARO_WINKLER_DISTANCE.apply(element1, element2) * MAX_PERCENTAGE;
            return new EditDistanceResult(percent.intValue(), EditDistanceResult.EditDistanceType.Percentage);
        } else if (defaultResult == DefaultResult.ExactMatch) {
            // Identical populated strings skip apply and score the full 100.
            return new EditDistanceResult(MAX_PERCENTAGE, EditDistanceResult.EditDistanceType.Percentage);
        }

        // NonePopulated and OnePopulated pass through unchanged and are later judged by
        // DefaultComparator.passes.
        return defaultResult;
    }

    @Override
    public boolean passes(Result result, Set<Result> resultSet) {
        if (result instanceof EditDistanceResult) {
            int percent = ((EditDistanceResult) result).getPercent();
            EditDistanceResult.EditDistanceType distanceType = ((EditDistanceResult) result).getType();
            if (distanceType == EditDistanceResult.EditDistanceType.Percentage) {
                // A score passes if it is at least any listed percentage. For example, 87 passes
                // against a set holding 85 but fails against a set holding only 90.
                return validateCondition(resultSet,
                        d -> percent >= d.getPercent());
            } else {
                // Only the Percentage type is scored here, and any other type fails.
                logger.warn("Unexpected edit distance type [{}]", distanceType);
                return false;
            }
        } else {
            return super.passes(result, resultSet);
        }
    }

    @Override
    public ComparatorType getType() {
        return ComparatorType.JARO_WINKLER;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Comparator && ((Comparator) obj).getType().equals(ComparatorType.JARO_WINKLER);
    }

    @Override
    public int hashCode() {
        return ComparatorType.JARO_WINKLER.hashCode();
    }

    /**
     * anyMatch over the set makes several thresholds act like the lowest one. Entries that are not
     * EditDistanceResult are ignored, and an empty or null set fails.
     */
    private boolean validateCondition(Set<Result> resultSet,
                                      Predicate<? super EditDistanceResult> matchCondition) {
        return resultSet != null && resultSet.stream()
                .filter(r -> (r instanceof EditDistanceResult))
                .map(r -> (EditDistanceResult) r)
                .anyMatch(matchCondition);
    }

}
