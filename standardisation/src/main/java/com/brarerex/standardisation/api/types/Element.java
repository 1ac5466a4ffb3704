package com.brarerex.standardisation.api.types;

import com.brarerex.standardisation.api.enums.DataType;
import com.brarerex.standardisation.api.enums.ElementModifier;

import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

/**
 * <p>Represents the result of an individual standardisation of a piece of input data.
 * <p>The standardised output is held in {@code content}, which is a {@code Map} of element modifiers
 * to their content.
 * <p>The {@code elementType} is a constant which describes the input which was standardised.
 */
public final class Element {
    /**
     * Orders by hashCode alone, so the order has no meaning of its own; equal elements share a
     * hash and sort to the same key.
     */
    private static Comparator<Element> comparator = Comparator.comparingInt(Element::hashCode);
    private final Map<ElementModifier, String> content;
    private final DataType elementType;

    /**
     * Creates an {@code Element} from the specified {@code content} and {@code elementType}
     *
     * @param content     the output from standardisation
     * @param elementType the type of input which was standardised
     */
    public Element(final Map<ElementModifier, String> content, final DataType elementType) {
        // The map is kept by reference, not copied. OutputNormaliser adds ROOT_NAME to it after
        // construction, which also changes hashCode.
        this.content = content;
        this.elementType = elementType;
    }

    /**
     * Obtains a {@code Comparator} for {@code Element} which allows the {@code Element}s to be
     * sorted.
     *
     * @return the element comparator.
     */
    static Comparator<Element> getComparator() {
        return comparator;
    }

    /**
     * Getter for {@code content}.
     *
     * @return the content
     */
    public Map<ElementModifier, String> getContent() {
        return content;
    }

    /**
     * Getter for {@code elementType}.
     *
     * @return the element type
     */
    public DataType getElementType() {
        return elementType;
    }

    @Override
    public boolean equals(final Object other) {
        // Requires the exact class; since Element is final this matches an instanceof check.
        if (other == null || !(other.getClass().equals(Element.class))) {
            return false;
        } else {
            Element that = (Element) other;
            return this.getContent().equals(that.getContent())
                && this.getElementType().equals(that.getElementType());
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, keeping equal elements' hashes equal.
        return Objects.hash(content, elementType);
    }

    @Override
    public String toString() {
        // The leading newline starts each element on its own line when a list of elements is
        // printed.
        return "\nElement{" +
            "elementType=" + elementType +
            ", content='" + content + '\'' +
            '}';
    }
}
