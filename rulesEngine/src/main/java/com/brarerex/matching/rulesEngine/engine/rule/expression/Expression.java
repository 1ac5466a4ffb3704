package com.brarerex.matching.rulesEngine.engine.rule.expression;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.cache.ScoreCache;

import java.util.List;

/**
 * Generic interface for an expression.
 */
public interface Expression {

    /**
     * Method to evaluate this expression for the given candidate pair.
     *
     * @param candidatePair is the candidate pair that is to be evaluated
     * @param scoreCache    is the cache containing the score for lower levels of this Expression
     * @param ruleSet       is the ruleset containing the rules for this eval
     * @param auditList     is an list of strings that flows through the evaluation to create the eval results audit
     * @return true if the expression matches, false if not
     */
    boolean evaluate(CandidatePair candidatePair, ScoreCache scoreCache, Ruleset ruleSet, List<String> auditList);
}
