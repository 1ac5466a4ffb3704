/*
 * Key for ScoreCache's expression-result map: two instances are equal when element type, group,
 * modifier and comparator are all equal. An identical comparison requested by different rules in
 * one scoring call therefore finds the same cached Result. The shown comparators define equality
 * by ComparatorType alone, so any two comparators of the same type produce the same key.
 */
package com.brarerex.matching.rulesEngine.engine.cache;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;

import java.util.Objects;

/**
 * Combination of factors that result in a cacheable result.
 */
public class CacheExpression {
    private final ElementType elementType;
    private final String elementGroup;
    private final String elementModifier;
    private final Comparator comparator;

    /**
     * Any field may be null: equals and hashCode use Objects.equals and Objects.hash, which treat
     * two nulls as equal.
     */
    public CacheExpression(ElementType elementType, String elementGroup, String elementModifier, Comparator comparator) {
        this.elementType = elementType;
        this.elementGroup = elementGroup;
        this.elementModifier = elementModifier;
        this.comparator = comparator;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CacheExpression that = (CacheExpression) o;
        return Objects.equals(elementType, that.elementType) && Objects.equals(elementGroup, that.elementGroup) && Objects.equals(elementModifier, that.elementModifier) && Objects.equals(comparator, that.comparator);
    }

    @Override
    public int hashCode() {
        return Objects.hash(elementType, elementGroup, elementModifier, comparator);
    }

    @Override
    public String toString() {
        return "CacheExpression{" +
                "elementType=" + elementType +
                ", elementGroup=" + elementGroup +
                ", elementModifier='" + elementModifier + '\'' +
                ", comparator=" + comparator +
                '}';
    }
}
