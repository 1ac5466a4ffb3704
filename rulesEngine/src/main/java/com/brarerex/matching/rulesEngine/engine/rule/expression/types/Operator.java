package com.brarerex.matching.rulesEngine.engine.rule.expression.types;

/**
 * Represents the different operators that can be used to join expressions together in compound expressions.
 */
public enum Operator {
    /**
     * Any new constant needs a case in CompoundExpression.evaluate, which otherwise throws.
     */
    AND,
    OR
}
