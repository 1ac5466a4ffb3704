package com.brarerex.matching.dataconnector.configuration.data;

import java.util.Objects;

/**
 * Defines a source field specification.
 * The {@code SourceField} identifies a field within a specified source.
 */
public class SourceField {

    /**
     * Source field name.
     */
    private final String field;

    /**
     * Source unique identifier.
     */
    private final Integer sourceId;

    /**
     * Constructor.
     *
     * @param field The field name.
     * @param sourceId The source id.
     */
    public SourceField(String field, Integer sourceId) {
        this.field = field;
        this.sourceId = sourceId;
    }

    /**
     * Get the source field name.
     *
     * @return The field name.
     */
    public String getField() {
        return field;
    }

    /**
     * Get the source id.
     *
     * @return The source id.
     */
    public Integer getSourceId() {
        return sourceId;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * <p>
     * The {@code equals()} method implements an equivalence relation on non-null object references
     * @param o the reference object with which to compare.
     * @return  {@code true} if this object is the same as the obj
     *          argument; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SourceField that = (SourceField) o;
        // Both the name and the source id must match, so the same field name in two sources counts
        // as two different fields.
        return Objects.equals(getField(), that.getField()) && Objects.equals(getSourceId(), that.getSourceId());
    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@code java.util.HashMap}.
     * <p>
     * The general contract of {@code hashCode()} is as follows:
     * <p>
     * The {@code hashCode()} method should return the same value for repeated calls.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so instances work as HashMap keys.
        return Objects.hash(field, sourceId);
    }

    /**
     * Returns a string representation of the object.
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        // For example, SourceField("NAME", 2) prints SourceField{field='NAME', sourceId=2}. A null
        // source id prints as null instead of throwing.
        return String.format("SourceField{field='%s', sourceId=%d}", field, sourceId);
    }

}
