/*
 * Wraps an Expression under a RuleReference and evaluates it for a candidate pair, checking the
 * shared ScoreCache first. When optimise is set, the rule counts as true without evaluation if the
 * same group and rule name has already been cached as true at a better match level in this scoring
 * call. Each evaluation that reaches the expression appends exactly one audit line.
 */
package com.brarerex.matching.rulesEngine.engine.rule;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.cache.ScoreCache;
import com.brarerex.matching.rulesEngine.engine.rule.expression.Expression;
import com.zalmeto.logger.LoggerFactory;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;

/**
 * Rule that determines whether two candidate records match for a given {@link com.brarerex.matching.rulesEngine.engine.Ruleset}.
 */
public class Rule {

    private static final Logger logger = LoggerFactory.getLogger(Rule.class);

    private final RuleReference ruleReference;
    private final Expression expression;
    /**
     * When true, evaluate may return true early by finding a cached true result for the same group
     * and rule name at a lower-ordinal level.
     */
    private final boolean optimise;

    public Rule(RuleReference ruleReference, Expression expression, boolean optimise) {
        this.ruleReference = ruleReference;
        this.expression = expression;
        this.optimise = optimise;
    }

    public Rule(RuleReference ruleReference, Expression expression) {
        this(ruleReference, expression, false);
    }

    /**
     * The checks run in this order: a cached result for this exact reference, then the optimised
     * shortcut, then the expression. A cache hit or the shortcut returns without adding an audit
     * line.
     */
    public boolean evaluate(CandidatePair candidatePair, Ruleset ruleSet, ScoreCache scoreCache, List<String> auditList) {
        Boolean result = scoreCache.getRuleResult(ruleReference);
        if (result != null) {
            logger.debug("Returning {} from cache", result);
            return result;
        }

        if (optimise && ruleReference.hasMatchingHigherOrdinalRuleReference(scoreCache)) {
            // Storing true under this reference makes later lookups for it hit the first branch
            // directly.
            scoreCache.addRuleResult(ruleReference, true);
            logger.debug("Returning {} from cache (optimised)", true);
            return true;
        }

        result = expression.evaluate(candidatePair, scoreCache, ruleSet, auditList);
        // toRuleString upper-cases group and rule name and joins them with dots: group "name" and
        // rule "r1" give an entry such as "NAME.R1.<level> evaluates [TRUE];".
        String audit = String.format("%s evaluates [%s];", ruleReference.toRuleString(), result.toString().toUpperCase());
        auditList.add(audit);
        logger.debug(audit);
        return result;
    }

    public RuleReference getRuleReference() {
        return ruleReference;
    }

    public Expression getExpression() {
        return expression;
    }


    @Override
    public String toString() {
        return "Rule{" +
                "ruleReference=" + ruleReference +
                ", expression=" + expression +
                ", optimise=" + optimise +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Rule rule = (Rule) o;
        // Equality covers all three fields, and Ruleset's sub-rule HashSet relies on this to
        // decide what counts as a duplicate.
        return Objects.equals(ruleReference, rule.ruleReference) && Objects.equals(expression, rule.expression) && Objects.equals(optimise, rule.optimise);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ruleReference, expression, optimise);
    }
}
