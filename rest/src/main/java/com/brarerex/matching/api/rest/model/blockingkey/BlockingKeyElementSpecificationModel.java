/*
 * Describes one element of a blocking key: its element type, its group, the modifiers to try in
 * order, the keying algorithm, and the limits on minimum length and truncation. populateDefaults
 * supplies an empty group, a single NONE modifier and the SIMPLIFIED_STRING algorithm. validate
 * requires an element type and checks that the two length limits are in range and consistent.
 * Equality treats the modifier list as a multiset: order is ignored but duplicate counts matter.
 * hashCode uses a cardinality map so that it agrees with equals.
 */
package com.brarerex.matching.api.rest.model.blockingkey;

import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.configuration.keygenerators.KeyTypeEnum;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BlockingKeyElementSpecificationModel {

    private static final String DEFAULT_ELEMENT_GROUP = "";

    @JsonProperty("elementType")
    private ElementType elementType;

    @JsonProperty("elementGroup")
    private String elementGroup;

    @JsonProperty("elementModifiers")
    private List<ElementModifier> elementModifiers;

    @JsonProperty("algorithm")
    private BlockingKeyElementAlgorithm algorithm;

    @JsonProperty("includeFromNChars")
    private Integer includeFromNChars;

    @JsonProperty("truncateToNChars")
    private Integer truncateToNChars;

    @ApiModelProperty(required = true, value = "Type of element to key and use at this point in the blocking key.")
    public ElementType getElementType() {
        return elementType;
    }

    public void setElementType(ElementType elementType) {
        this.elementType = elementType;
    }

    @ApiModelProperty(value = "The group the element belongs to in the data source configuration.")
    public String getElementGroup() {
        return elementGroup;
    }

    public void setElementGroup(String elementGroup) {
        this.elementGroup = elementGroup;
    }

    @ApiModelProperty(
            value = "Array of element modifiers to use if available. The list is processed in order and the first populated normalised form "
                    + "for an element will be used. For example given: `\"elementModifierList\":[\"STANDARDSPELLING\", \"DERIVED\"]` the "
                    + "standard spelling form will be used if found. Then the derived form. In the default case, or if none of the modified "
                    + "versions are found, the unprocessed element string\u2019s key is used."
    )
    public List<ElementModifier> getElementModifiers() {
        return elementModifiers;
    }

    public void setElementModifiers(List<ElementModifier> elementModifiers) {
        this.elementModifiers = elementModifiers;
    }

    @ApiModelProperty(value = "Keying algorithm used to key the element.")
    public BlockingKeyElementAlgorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(BlockingKeyElementAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    @ApiModelProperty(value = "Only include keyed element in a blocking key if it is N or more characters in length "
            + "*Note: If specified, no blocking key is created when one or more of the configured elements do not meet this criteria*.")
    public Integer getIncludeFromNChars() {
        return includeFromNChars;
    }

    public void setIncludeFromNChars(Integer includeFromNChars) {
        this.includeFromNChars = includeFromNChars;
    }

    @ApiModelProperty(value = "Truncate the keyed element to N characters in length.")
    public Integer getTruncateToNChars() {
        return truncateToNChars;
    }

    public void setTruncateToNChars(Integer truncateToNChars) {
        this.truncateToNChars = truncateToNChars;
    }

    public void populateDefaults() {
        if (StringUtils.isEmpty(elementGroup)) {
            elementGroup = DEFAULT_ELEMENT_GROUP;
        }

        // The commons-collections4 isEmpty is true for both null and empty lists. The replacement
        // singletonList cannot be changed, so adding to it later throws.
        if (CollectionUtils.isEmpty(elementModifiers)) {
            elementModifiers = Collections.singletonList(ElementModifier.NONE);
        }

        // The default algorithm gets only a type; its properties stay null.
        if (algorithm == null) {
            algorithm = new BlockingKeyElementAlgorithm();
            algorithm.setBlockingKeyElementAlgorithmType(KeyTypeEnum.SIMPLIFIED_STRING);
        }
    }

    public void validate() {
        if (elementType == null) {
            throw new IllegalArgumentException("An Element Type must always be specified.");
        }

        // Zero is accepted; only negative counts are rejected.
        if (includeFromNChars != null && includeFromNChars < 0) {
            throw new IllegalArgumentException("Cannot specify fewer than zero characters for an element key to be included.");
        }

        // Unlike includeFromNChars, zero is rejected here, so the smallest valid value is 1.
        if (truncateToNChars != null && truncateToNChars <= 0) {
            throw new IllegalArgumentException("Number of characters to truncate to must be at least 1.");
        }

        // Checked only when both are set. Include 5 with truncate 3 throws, while include 3 with
        // truncate 5, or 4 with 4, passes.
        if (includeFromNChars != null && truncateToNChars != null && includeFromNChars > truncateToNChars) {
            throw new IllegalArgumentException("Element keys cannot be truncated to fewer characters than are configured "
                    + "for an element key to be included.");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BlockingKeyElementSpecificationModel that = (BlockingKeyElementSpecificationModel) o;
        return Objects.equals(getElementType(), that.getElementType())
                && Objects.equals(getAlgorithm(), that.getAlgorithm())
                && Objects.equals(getElementGroup(), that.getElementGroup())
                && Objects.equals(getIncludeFromNChars(), that.getIncludeFromNChars())
                && Objects.equals(getTruncateToNChars(), that.getTruncateToNChars())
                && elementModifiersEquals(that);
    }

    @Override
    public int hashCode() {
        // The cardinality map turns [A, B, A] into {A=2, B=1}, the same as for [A, A, B]. This
        // matches the order-blind comparison in elementModifiersEquals, so equal objects hash
        // alike.
        return Objects.hash(elementType, algorithm, elementGroup,
                elementModifiers == null ? null : CollectionUtils.getCardinalityMap(elementModifiers),
                includeFromNChars, truncateToNChars);
    }

    private boolean elementModifiersEquals(BlockingKeyElementSpecificationModel that) {
        // Reference equality covers the case where both lists are null or are the same list. If
        // exactly one is null, both checks fail and the result is false.
        boolean result = getElementModifiers() == that.getElementModifiers();
        // isEqualCollection compares how often each modifier occurs, ignoring order, so [A, B]
        // equals [B, A] but not [A, B, B].
        result |= (getElementModifiers() != null && that.getElementModifiers() != null
                && CollectionUtils.isEqualCollection(getElementModifiers(), that.getElementModifiers()));
        return result;
    }
}
