package com.brarerex.matching.rulesEngine.session;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.engine.RulesetVersion;
import com.brarerex.matching.rulesEngine.engine.exceptions.RulesEngineException;
import com.brarerex.matching.rulesEngine.engine.rule.result.RuleEvaluation;

import java.util.List;

/**
 * validateRules reports problems as messages instead of throwing; an empty list means the ruleset
 * parsed and every referenced rule is defined.
 */
public interface RuleSession {
    // validate a ruleset
    List<String> validateRules(String rules, RulesetVersion version);

    // initialize knowledge base
    void initializeKnowledgeBase(String rules, RulesetVersion version);

    // run rules on given candidate pair, return evaluation object
    RuleEvaluation evaluate(CandidatePair candidatePair) throws RulesEngineException;

    // get current match threshold
    MatchLevel matchThreshold();
}
