package com.brarerex.matching.dataconnector.configuration.data;

import java.util.List;

/**
 * Mapping of one output field, fed by one or more source fields.
 */
public class OutputMapping {

    /**
     * The source fields that feed the output field.
     */
    private List<SourceField> sourceFields;

    /**
     * The output field name.
     */
    private String outputField;

    /**
     * Constructor.
     */
    public OutputMapping() {
    }

    /**
     * Constructor.
     *
     * @param sourceFields The source fields that feed the output field.
     * @param outputField The output field name.
     */
    public OutputMapping(List<SourceField> sourceFields, String outputField) {
        this.sourceFields = sourceFields;
        this.outputField = outputField;
    }

    /**
     * Get the output field name.
     *
     * @return The output field name.
     */
    public String getOutputField() {
        return outputField;
    }

    /**
     * Set the output field name.
     *
     * @param outputField The output field name.
     */
    public void setOutputField(String outputField) {
        this.outputField = outputField;
    }

    /**
     * Get the source fields that feed the output field.
     *
     * @return The source fields.
     */
    public List<SourceField> getSourceFields() {
        return sourceFields;
    }

    /**
     * Set the source fields that feed the output field.
     *
     * @param sourceFields The source fields.
     */
    public void setSourceFields(List<SourceField> sourceFields) {
        this.sourceFields = sourceFields;
    }

    @Override
    public String toString() {
        return "OutputMapping{sourceFields=" + sourceFields + ", outputField='" + outputField + "'}";
    }
}
