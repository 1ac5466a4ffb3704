package com.brarerex.matching.rulesEngine.engine.rule.expression.impl;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.cache.ScoreCache;
import com.brarerex.matching.rulesEngine.engine.rule.Rule;
import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;
import com.brarerex.matching.rulesEngine.engine.rule.expression.Expression;
import com.zalmeto.logger.LoggerFactory;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;

/**
 * Class that represents an expression containing a reference to another rule.
 */
public class RuleExpression implements Expression {

    private static final Logger logger = LoggerFactory.getLogger(RuleExpression.class);

    private final RuleReference ruleReference;
    private final boolean optimise;

    /**
     * Constructor to create an expression that contains a reference to a rule.
     * @param ruleReference is the reference to a rule
     * @param optimise       indicates whether this rule can be optimised
     */
    public RuleExpression(final RuleReference ruleReference, final boolean optimise) {
        this.ruleReference = ruleReference;
        this.optimise = optimise;
    }

    /**
     * Constructor to create a rule expression without optimisation.
     * @param ruleReference is the reference to a rule
     */
    public RuleExpression(final RuleReference ruleReference) { this(ruleReference, false); }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean evaluate(final CandidatePair candidatePair,
                            final ScoreCache scoreCache,
                            final Ruleset ruleSet,
                            final List<String> auditList) {

        logger.debug("Evaluating RuleExpression {}", ruleReference);

        // Check if the score for this rule is in the cache. If it is, the if statement will be run and method will return
        // from there.
        Boolean result = scoreCache.getRuleResult(ruleReference);

        // A cached false is returned as well; only null means not yet evaluated.
        if (result != null) {
            logger.debug("Returning {} from cache", result);
            return result;
        }

        // When optimising, a match on a higher ordinal rule reference is taken to mean this rule matches as well,
        // so the result is cached without evaluating the rule.
        if (optimise && ruleReference.hasMatchingHigherOrdinalRuleReference(scoreCache)) {
            // The referenced rule is not evaluated, so it contributes no audit lines for this
            // pair.
            scoreCache.addRuleResult(ruleReference, true);
            logger.debug("Returning {} from cache (optimised)", true);
            return true;
        }


        // Find the rule with the corresponding rule reference.
        // If the rule has been found, the results for the rule's expression are calculated and stored in the cache.
        Optional<Rule> rule = ruleSet.getRule(ruleReference);

        // The referenced rule is evaluated with the same cache and audit list. Its result is
        // cached only afterwards, so rule references must not form a cycle or evaluation recurses
        // without end.
        if (rule.isPresent()) {
            result = rule.get().getExpression().evaluate(candidatePair, scoreCache, ruleSet, auditList);
            // Added after the sub-expression's own audit lines, so it appears below them.
            final String audit = String.format("\t%s evaluates [%s];", ruleReference.toRuleString(), result.toString().toUpperCase());
            auditList.add(audit);
            logger.debug(audit);
            scoreCache.addRuleResult(ruleReference, result);
            return result;
        } else {
            // A reference missing from the ruleset is a configuration error, not a non-match.
            throw new IllegalArgumentException("Unknown rule reference: " + ruleReference);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final RuleExpression that = (RuleExpression) o;
        // Only the reference counts; two expressions that differ in optimise are equal, matching
        // hashCode.
        return ruleReference.equals(that.ruleReference);
    }

    @Override
    public int hashCode() {
        return ruleReference.hashCode();
    }
}
