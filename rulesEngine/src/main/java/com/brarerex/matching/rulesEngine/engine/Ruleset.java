/*
 * Holds the rules a scoring run uses: at most one top-level rule per match level, plus a set of
 * sub-rules that expressions can look up by RuleReference. The top-level rules sit in a TreeMap
 * ordered by MatchLevel's declaration order. Setting a level again replaces its rule, and setting
 * null keeps the key with a null value, which every getter reports the same way as an unset level.
 */
package com.brarerex.matching.rulesEngine.engine;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.engine.rule.Rule;
import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Configures the ruleset used to score matches.
 */
public class Ruleset {

    private final SortedMap<MatchLevel, Rule> matchRules = new TreeMap<>();
    /**
     * The HashSet collapses duplicates using Rule.equals, which compares reference, expression and
     * optimise flag, so one reference can still appear twice with different expressions.
     */
    private final Set<Rule> subRuleSet = new HashSet<>();

    public Rule getExactRule() {
        return matchRules.get(MatchLevel.EXACT);
    }

    public void setExactRule(Rule exactRule) {
        matchRules.put(MatchLevel.EXACT, exactRule);
    }

    public Rule getCloseRule() {
        return matchRules.get(MatchLevel.CLOSE);
    }

    public void setCloseRule(Rule closeRule) {
        matchRules.put(MatchLevel.CLOSE, closeRule);
    }

    public void addRule(Rule rule) {
        subRuleSet.add(rule);
    }

    /**
     * Linear scan over the sub-rules. RuleReference equality ignores the case of group and rule
     * names, so lookups are case-insensitive. Returns empty when nothing matches, and when several
     * rules share a reference the one returned depends on HashSet iteration order.
     */
    public Optional<Rule> getRule(RuleReference ruleReference) {
        return subRuleSet.stream().filter(r -> r.getRuleReference().equals(ruleReference)).findFirst();
    }

    public Rule getProbableRule() {
        return matchRules.get(MatchLevel.PROBABLE);
    }

    public void setProbableRule(Rule probableRule) {
        matchRules.put(MatchLevel.PROBABLE, probableRule);
    }

    public Rule getPossibleRule() {
        return matchRules.get(MatchLevel.POSSIBLE);
    }

    public void setPossibleRule(Rule possibleRule) {
        matchRules.put(MatchLevel.POSSIBLE, possibleRule);
    }

    /**
     * The lowest match level that has a configured rule.
     *
     * @return the last match level, in match level order, that has a rule
     */
    public MatchLevel getMatchThreshold() {
        // Drops levels whose rule is null and reduces to the last remaining entry in map order.
        // For example, with only EXACT and CLOSE set, the result is whichever of the two is
        // declared later in MatchLevel. With no rules set, it throws IllegalArgumentException.
        return matchRules.entrySet().stream()
                .filter(m -> m.getValue() != null)
                .reduce((a, b) -> b)
                .orElseThrow(IllegalArgumentException::new)
                .getKey();
    }

}
