/*
 * Carries the outcome of running rules against a pair of records: the match level reached and the
 * audit lines collected during evaluation, both read back through the RuleEvaluation getters.
 */
package com.brarerex.matching.rulesEngine.engine.rule.result.impl;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.engine.rule.result.RuleEvaluation;

import java.util.List;

/**
 * Class that represents the result of running a rule against a pair of records being compared.
 */
public class RuleEvaluationResult implements RuleEvaluation {

    private final List<String> auditList;
    private final MatchLevel matchLevel;

    public RuleEvaluationResult(final MatchLevel matchLevel, final List<String> auditList) {
        this.matchLevel = matchLevel;
        // The caller's list is kept by reference, so audit lines it adds later also appear here.
        this.auditList = auditList;
    }

    @Override
    public MatchLevel getMatchLevel() { return matchLevel; }

    @Override
    public List<String> getAuditList() { return auditList; }

    /**
     * Prints the whole audit list, so its length grows with the number of evaluated expressions.
     */
    @Override
    public String toString() { return "RuleEvaluation{ matchLevel=" + matchLevel + ", audit = " + auditList + "}"; }
}
