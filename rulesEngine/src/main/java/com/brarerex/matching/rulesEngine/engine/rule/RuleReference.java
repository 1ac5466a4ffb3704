package com.brarerex.matching.rulesEngine.engine.rule;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.engine.cache.ScoreCache;

import java.util.Objects;

/**
 * Reference to a rule from within a ruleset.
 */
public class RuleReference {

    private final String groupName;
    private final String ruleName;
    private final MatchLevel matchLevel;

    public RuleReference(String groupName, String ruleName, MatchLevel matchLevel) {
        // A null group becomes empty so equals, hashCode and toRuleString need no null check.
        // ruleName gets no such handling and must be non-null.
        this.groupName = groupName == null ? "" : groupName;
        this.ruleName = ruleName;
        this.matchLevel = matchLevel;
    }

    public RuleReference(String ruleName, MatchLevel matchLevel) {
        this("", ruleName, matchLevel);
    }

    /**
     * Checks whether the same rule at a better match level (one with a lower ordinal) has evaluated true in the cache.
     *
     * @param scoreCache cache of evaluated rules
     * @return {@code true} if a better match level of this rule is cached as true, otherwise {@code false}
     */
    public boolean hasMatchingHigherOrdinalRuleReference(ScoreCache scoreCache) {
        // Checks only levels with a lower ordinal. Each probe builds a new reference and relies on
        // case-insensitive equals to hit the cache. A cached false or a missing entry keeps the
        // search going.
        for (MatchLevel betterMatchLevel : MatchLevel.values()) {
            if (matchLevel.ordinal() > betterMatchLevel.ordinal()) {
                Boolean ruleResult = scoreCache.getRuleResult(new RuleReference(groupName, ruleName, betterMatchLevel));
                if (ruleResult != null && ruleResult) {
                    return true;
                }
            }
        }

        return false;
    }

    public String toRuleString() {
        // An empty group is omitted: rule "dob" alone gives "DOB.<level>".
        return (!groupName.isEmpty() ? groupName.toUpperCase() + '.' : "") +
                ruleName.toUpperCase() + '.' +
                matchLevel;
    }

    @Override
    public String toString() {
        return "RuleReference{" +
                (!groupName.isEmpty() ? groupName + '.' : "") +
                ruleName + '.' +
                matchLevel +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RuleReference that = (RuleReference) o;
        // Names compare case-insensitively. hashCode upper-cases to stay consistent, so change
        // both together.
        return groupName.equalsIgnoreCase(that.groupName) && ruleName.equalsIgnoreCase(that.ruleName) && Objects.equals(matchLevel, that.matchLevel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupName.toUpperCase(), ruleName.toUpperCase(), matchLevel);
    }
}
