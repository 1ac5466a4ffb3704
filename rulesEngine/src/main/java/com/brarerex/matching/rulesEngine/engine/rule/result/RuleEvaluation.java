package com.brarerex.matching.rulesEngine.engine.rule.result;

import com.brarerex.matching.common.MatchLevel;

import java.util.List;

/**
 * Interface that wraps the result of a rule.
 */
public interface RuleEvaluation {

    /**
     * The match level reached, plus the audit lines gathered while evaluating.
     */
    MatchLevel getMatchLevel();
    List<String> getAuditList();
}
