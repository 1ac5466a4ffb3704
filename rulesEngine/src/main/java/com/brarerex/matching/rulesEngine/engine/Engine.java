/*
 * Scores a candidate pair by trying the ruleset's top-level rules from EXACT through CLOSE and
 * PROBABLE to POSSIBLE, and returns the first level whose rule evaluates true, or NONE if none
 * does. Each call creates its own ScoreCache and audit list and shares them with every rule
 * evaluated in that call. Results already computed while checking a higher level can therefore be
 * reused at lower levels, and the audit list ends up with entries from every level tried.
 */
package com.brarerex.matching.rulesEngine.engine;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.engine.cache.ScoreCache;
import com.brarerex.matching.rulesEngine.engine.rule.result.RuleEvaluation;
import com.brarerex.matching.rulesEngine.engine.rule.result.impl.RuleEvaluationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules engine that applies a ruleset to a pair of candidate records to determine a score.
 */
public class Engine {

    private final Ruleset ruleSet;

    public Engine(Ruleset ruleSet) {
        this.ruleSet = ruleSet;
    }

    public Ruleset getRuleSet() {
        return ruleSet;
    }

    /**
     * The order of the checks decides the outcome: a pair that satisfies both the exact and close
     * rules is reported as EXACT. A level with no rule is skipped rather than failing, so a
     * ruleset with no rules yields NONE with an empty audit list.
     */
    public RuleEvaluation score(CandidatePair candidatePair) {
        List<String> auditList = new ArrayList<>();
        ScoreCache scoreCache = new ScoreCache();

        if (ruleSet.getExactRule() != null && ruleSet.getExactRule().evaluate(candidatePair, ruleSet, scoreCache, auditList)) {
            return new RuleEvaluationResult(MatchLevel.EXACT, auditList);
        }

        if (ruleSet.getCloseRule() != null && ruleSet.getCloseRule().evaluate(candidatePair, ruleSet, scoreCache, auditList)) {
            return new RuleEvaluationResult(MatchLevel.CLOSE, auditList);
        }

        if (ruleSet.getProbableRule() != null && ruleSet.getProbableRule().evaluate(candidatePair, ruleSet, scoreCache, auditList)) {
            return new RuleEvaluationResult(MatchLevel.PROBABLE, auditList);
        }

        if (ruleSet.getPossibleRule() != null && ruleSet.getPossibleRule().evaluate(candidatePair, ruleSet, scoreCache, auditList)) {
            return new RuleEvaluationResult(MatchLevel.POSSIBLE, auditList);
        }

        return new RuleEvaluationResult(MatchLevel.NONE, auditList);
    }


}
