package com.brarerex.matching.common;

import com.brarerex.matching.common.json.StandardisedElementsDeserializer;
import com.brarerex.matching.common.json.StandardisedElementsSerializer;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

/**
 * An Element object is component data value used to describe a Record.
 */
public final class Element
{

    /**
     * Sort order for EqualityUtil.equalIgnoringOrder. Elements with colliding hash codes keep
     * their relative order, since List.sort is stable.
     */
    private static final Comparator<Element> comparator = Comparator.comparingInt(Element::hashCode);

    static Comparator<Element> getComparator()
    {
        return comparator;
    }

    /**
     * A map, where the keys are ElementModifier objects
     * and the values are StandardisedElement objects.
     *
     * This is used as the mechanism to track how the value in the Element
     * was standardised and labelled.
     */
    @JsonSerialize(using = StandardisedElementsSerializer.class)
    @JsonDeserialize(using = StandardisedElementsDeserializer.class)
    private EnumMap<ElementModifier, StandardisedElement> standardisedElements;

    private ElementType elementType;

    /**
     * Standard constructor - the property annotations for the constructor parameters
     * allows the Element object to be constructed by Jackson during deserialization.
     *
     * @param standardisedElements The standard mutated elements.
     * @param elementType          A value chosen from the available ElementType elements.
     */
    @JsonCreator
    public Element(@JsonProperty("standardisedElements") final Map<ElementModifier, StandardisedElement> standardisedElements,
                   @JsonProperty("elementType") final ElementType elementType)
    {
        // The empty check must come first: EnumMap's Map constructor cannot infer the key type
        // from an empty plain map. The copy detaches this element from the caller's map and
        // iterates in ElementModifier declaration order.
        checkNotNull(standardisedElements, "Standardised elements must not be null");
        checkArgument(!standardisedElements.isEmpty(), "Standardised elements must not be empty");
        this.standardisedElements = new EnumMap<>(standardisedElements);
        this.elementType = checkNotNull(elementType, "Element type must not be null");
    }

    /**
     * Constructor for convenience
     * It assumes a standardisedElement of type NONE with a value as provided.
     * Equivalent to using other constructor with a map containing the value NONE.
     */
    @JsonIgnore
    public Element(final String value, final ElementType elementType)
    {
        // Wraps the raw value as the NONE entry; the singleton map is then copied into an EnumMap
        // by the main constructor.
        this(Collections.singletonMap(ElementModifier.NONE, new StandardisedElement(value)), elementType);
    }

    public ElementType getElementType()
    {
        return elementType;
    }

    public void setElementType(ElementType elementType)
    {
        this.elementType = elementType;
    }

    /**
     * Returns the live EnumMap, so callers can change this element's contents and its hash code.
     */
    public Map<ElementModifier, StandardisedElement> getStandardisedElements()
    {
        return standardisedElements;
    }

    @Override
    public String toString()
    {
        return String.format("Element{standardisedElements='%s', elementType=%s}", standardisedElements, elementType);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Element that = (Element) o;
        return Objects.equals(elementType, that.elementType)
               && Objects.equals(standardisedElements, that.standardisedElements);
    }

    /**
     * EnumMap equality ignores order, so elements built from maps with the same entries are equal.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(standardisedElements, elementType);
    }

}
