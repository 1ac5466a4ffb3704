package com.brarerex.matching.dataconnector.configuration.data;

import com.brarerex.matching.common.OutputIdType;
import com.brarerex.matching.common.ValueType;

import java.util.Objects;

/**
 * Mapping between an output ID field and an {@code OutputIdType}.
 */
public class OutputIdMapping {

    /**
     * The output ID type.
     */
    private final OutputIdType outputIdType;

    /**
     * The output field to be mapped to the ID.
     */
    private final String outputField;

    /**
     * The value type for storing the ID.
     */
    private final ValueType valueType;

    /**
     * Constructor.
     *
     * @param outputIdType The output ID type.
     * @param outputField The name of the output field to map to.
     * @param valueType The value type.
     */
    public OutputIdMapping(OutputIdType outputIdType, String outputField, ValueType valueType) {
        // Fields are final with no setters, so equals and hashCode stay stable while an instance
        // sits in a hash collection.
        this.outputIdType = outputIdType;
        this.outputField = outputField;
        this.valueType = valueType;
    }

    /**
     * Get the output ID type.
     *
     * @return The output ID type.
     */
    public OutputIdType getOutputIdType() {
        return outputIdType;
    }

    /**
     * Get the name of the output field to map to.
     *
     * @return The name of the output field to map to.
     */
    public String getOutputField() {
        return outputField;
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
     * Indicates whether some other object is "equal to" this one.
     * @param o the reference object with which to compare.
     * @return  {@code true} if this object is the same as the obj
     *          argument; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The getClass comparison means an instance of a subclass is never equal to an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OutputIdMapping that = (OutputIdMapping) o;

        // All three fields are compared null-safely. hashCode uses the same three, so equal
        // mappings hash equally.
        return Objects.equals(this.outputIdType, that.outputIdType)
               && Objects.equals(this.outputField, that.outputField)
               && Objects.equals(this.valueType, that.valueType);
    }

    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        return Objects.hash(outputIdType, outputField, valueType);
    }

}
