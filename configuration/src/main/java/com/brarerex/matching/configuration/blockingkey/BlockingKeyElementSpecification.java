/*
 * Describes one element that feeds into a blocking key: its element type, an optional group, a
 * list of modifiers, a key algorithm, and two optional character limits. The full constructor
 * rejects a missing type and fills in defaults: an empty group, a single NONE modifier, and the
 * SIMPLIFIED_STRING algorithm. It checks the two limits before storing them. Equality and hashing
 * leave the character limits out.
 */
package com.brarerex.matching.configuration.blockingkey;

import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.configuration.keygenerators.KeyTypeEnum;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

public class BlockingKeyElementSpecification {
    private ElementType elementType;
    private String elementGroup;
    private List<ElementModifier> elementModifiers;
    private ElementKeyAlgorithm algorithm;
    private Integer includeFromNChars;
    private Integer truncateToNChars;

    /**
     * The no-arg constructor sets the same defaults as the full constructor but leaves the element
     * type and both limits null.
     */
    public BlockingKeyElementSpecification() {
        this.elementModifiers = Collections.singletonList(ElementModifier.NONE);
        this.algorithm = new ElementKeyAlgorithm(KeyTypeEnum.SIMPLIFIED_STRING);
        this.elementGroup = "";
    }

    public BlockingKeyElementSpecification(
            ElementType elementType,
            String elementGroup,
            List<ElementModifier> elementModifiers,
            ElementKeyAlgorithm algorithm,
            Integer includeFromNChars,
            Integer truncateToNChars) {
        if(elementType == null) {
            throw new IllegalArgumentException("An Element Type must always be specified.");
        }

        this.elementType = elementType;
        this.elementGroup = elementGroup != null ? elementGroup : "";
        // CollectionUtils.isEmpty is true for both null and an empty list, so either one becomes
        // the immutable one-item list [NONE]. A non-empty list is kept as given.
        this.elementModifiers = (CollectionUtils.isEmpty(elementModifiers)) ? Collections.singletonList(ElementModifier.NONE) : elementModifiers;
        this.algorithm = algorithm == null ? new ElementKeyAlgorithm(KeyTypeEnum.SIMPLIFIED_STRING) : algorithm;

        // Validation runs before the limits are assigned, so any object that is built holds limits
        // that pass these rules.
        validateKeyConstraints(includeFromNChars, truncateToNChars);
        this.includeFromNChars = includeFromNChars;
        this.truncateToNChars = truncateToNChars;
    }

    public ElementType getElementType() {
        return elementType;
    }

    public String getElementGroup() {
        return elementGroup;
    }

    public List<ElementModifier> getElementModifiers() {
        return elementModifiers;
    }

    public ElementKeyAlgorithm getAlgorithm() {
        return algorithm;
    }

    public Integer getIncludeFromNChars() {
        return includeFromNChars;
    }

    public Integer getTruncateToNChars() {
        return truncateToNChars;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BlockingKeyElementSpecification that = (BlockingKeyElementSpecification) o;
        // Compares type, group, modifiers and algorithm only. Two specifications that differ only
        // in includeFromNChars or truncateToNChars count as equal. This matches the fields used in
        // hashCode.
        return elementType.equals(that.elementType)
                && Objects.equals(elementGroup, that.elementGroup)
                && elementModifiers.equals(that.elementModifiers)
                && algorithm.equals(that.algorithm);
    }

    @Override
    public int hashCode() {
        return Objects.hash(elementType, elementGroup, elementModifiers, algorithm);
    }

    /**
     * Each limit may be null or at least zero, and the comparison runs only when both are set. For
     * example, include=3 with truncate=5 passes, include=5 with truncate=3 throws, and include=5
     * with truncate=null passes.
     */
    private void validateKeyConstraints(Integer includeFromNChars, Integer truncateToNChars) {
        if (includeFromNChars != null && includeFromNChars < 0) {
            throw new IllegalArgumentException("Cannot specify less than zero characters to allow inclusion of element key.");
        }
        if (truncateToNChars != null && truncateToNChars < 0) {
            throw new IllegalArgumentException("Cannot specify less than zero characters for element key truncation.");
        }
        if (includeFromNChars != null && truncateToNChars != null && includeFromNChars > truncateToNChars) {
            throw new IllegalArgumentException("Element key truncation characters cannot be less than limit for including element key.");
        }
    }
}
