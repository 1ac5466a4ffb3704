/*
 * Memo for one scoring call, with two independent maps: rule outcomes keyed by RuleReference and
 * comparator results keyed by CacheExpression. Engine builds a new one for each score call, so
 * nothing carries over between candidate pairs.
 */
package com.brarerex.matching.rulesEngine.engine.cache;

import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache that supports a scoring job execution.
 */
public class ScoreCache {
    private final Map<RuleReference, Boolean> ruleResultCache = new HashMap<>();
    private final Map<CacheExpression, Result> expressionResultCache = new HashMap<>();

    /**
     * Returns null rather than false for a rule not yet cached, and callers must tell the two
     * apart. Adding under an existing key overwrites the earlier value.
     */
    public Boolean getRuleResult(RuleReference reference) {
        return ruleResultCache.get(reference);
    }

    public Result getExpressionResult(CacheExpression expression) {
        return expressionResultCache.get(expression);
    }

    public void addRuleResult(RuleReference ruleReference, Boolean result) {
        ruleResultCache.put(ruleReference, result);
    }

    public void addExpressionResult(CacheExpression expression, Result result) {
        expressionResultCache.put(expression, result);
    }
}
