package com.brarerex.matching.rulesEngine.engine.rule.expression.impl;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.cache.ScoreCache;
import com.brarerex.matching.rulesEngine.engine.rule.expression.Expression;
import com.brarerex.matching.rulesEngine.engine.rule.expression.types.Operator;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Class that represents a compound expression - an expression that consists of a number of expressions combined using
 * a logical operator.
 */
public class CompoundExpression implements Expression {

    /**
     * Kept as passed in, not copied. Being a Set, duplicate sub-expressions collapse, and
     * evaluation follows the set's iteration order.
     */
    private final Set<Expression> expressions;
    private final Operator operator;

    /**
     * Constructor to create a compound expression with the given list of expressions and operator.
     * @param expressions is the list of expressions
     * @param operator is the logical operator
     */
    public CompoundExpression(final Set<Expression> expressions, final Operator operator) {
        this.expressions = expressions;
        this.operator = operator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean evaluate(final CandidatePair candidatePair,
                            final ScoreCache scoreCache,
                            final Ruleset ruleSet,
                            List<String> auditList) {

        // Both branches short-circuit: AND stops at the first false and OR at the first true, so
        // later sub-expressions add no audit lines or cache entries. An empty set gives true for
        // AND and false for OR.
        switch (operator) {
            case AND: return expressions.stream().allMatch(e -> e.evaluate(candidatePair, scoreCache, ruleSet, auditList));
            case OR: return expressions.stream().anyMatch(e -> e.evaluate(candidatePair, scoreCache, ruleSet, auditList));
            // Reached only if Operator gains a constant that has no case here.
            default: throw new IllegalStateException("Unhandled logical operator");
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final CompoundExpression that = (CompoundExpression) o;
        return Objects.equals(expressions, that.expressions) && Objects.equals(operator, that.operator);
    }

    @Override
    public int hashCode() {
        return Objects.hash(expressions, operator);
    }

    @Override
    public String toString() {
        return "CompoundExpression{"
            + "expressions=" + expressions
            + ", operator=" + operator
            + '}';
    }
}
