package com.brarerex.matching.dataconnector.configuration.data;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.ValueType;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Stores the path to an {@code ElementType}.
 */
public final class ElementPath
{
    /**
     * The group path that can be empty if the {@code ElementType} is not in a group.
     */
    private String groupLabel;

    /**
     * The element type.
     */
    private ElementType elementType;

    /**
     * The value type.
     */
    private ValueType valueType;

    /**
     * Default constructor.
     */
    public ElementPath() { }

    /**
     * Create a new flat {@code ElementPath}.
     *
     * @param elementType The element type.
     */
    public ElementPath(ElementType elementType) {
        this("", elementType);
    }

    /**
     * Create a new {@code ElementPath}.
     *
     * @param groupLabel The group path that can be {@code null} or empty.
     * @param elementType The element type.
     */
    public ElementPath(String groupLabel, ElementType elementType) {
        // The value type defaults to STRING when none is given.
        this(groupLabel, elementType, ValueType.STRING);
    }

    /**
     * Create a new {@code ElementPath}.
     *
     * @param groupLabel The group path that can be {@code null} or empty.
     * @param elementType The element type.
     * @param valueType The value type.
     */
    public ElementPath(String groupLabel, ElementType elementType, ValueType valueType) {
        // Null, empty and whitespace-only labels are all stored as "", so flat paths compare and
        // hash equal whichever blank form was passed.
        this.groupLabel = StringUtils.isBlank(groupLabel) ? "" : groupLabel;
        this.elementType = elementType;
        // Unlike setValueType, this constructor keeps a null value type as given.
        this.valueType = valueType;
    }

    /**
     * Get the group path.
     *
     * @return The group path or empty if the {@code ElementType} is flat.
     */
    public String getGroupLabel() {
        return groupLabel;
    }

    /**
     * Get the element type.
     *
     * @return The element type.
     */
    public ElementType getElementType() {
        return elementType;
    }

    /**
     * Get the value type.
     *
     * @return The value type.
     */
    public ValueType getValueType() {
        return valueType;
    }

    /**
     * Set the value type.
     *
     * @param valueType The new value type; {@code null} falls back to {@code STRING}.
     */
    public void setValueType(ValueType valueType) {
        this.valueType = (valueType != null) ? valueType : ValueType.STRING;
    }

    /**
     * Test two object for equality and return {@code true} when they are equal; {@code false} otherwise. This
     * implementation only considers the Element Type and group label.
     *
     * @param other An object to compare to.
     * @return {@code true} if {@code other} is equal to this one.
     */
    @Override
    public boolean equals(final Object other) {

        // instanceof also rejects null. Because the class is final, the test is symmetric.
        if (!(other instanceof ElementPath)) {
            return false;
        }

        ElementPath that = (ElementPath) other;
        // The value type is ignored, so paths differing only in value type are equal. hashCode
        // uses the same two fields to stay consistent.
        return Objects.equals(this.getElementType(), that.getElementType())
               && Objects.equals(this.getGroupLabel(), that.getGroupLabel());
    }

    /**
     * Generate a hash code for this object. The result is implementation defined.
     *
     * @return Returns a hash code value for the object.
     */
    @Override
    public int hashCode() {
        return Objects.hash(groupLabel, elementType);
    }

    /**
     * Get the string representation of the {@code ElementPath} with the following pattern:
     * {@code <group_label>|<element_type>}
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        // A path with group "Address" prints as "Address|" followed by the element type. A flat
        // path starts with "|". A default-constructed path prints "null|null".
        return this.groupLabel + "|" + this.elementType;
    }

}
