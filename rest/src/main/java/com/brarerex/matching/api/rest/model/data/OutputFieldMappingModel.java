/*
 * Describes one output column: the output field name and the list of source field selectors whose
 * values feed it. Jackson builds it through the annotated constructor. validateModel checks the
 * output name and then each SourceFieldSelector, folding any IllegalInputException into one
 * combined exception; OutputConfigModel calls it for every mapping. equals and hashCode cover both
 * the selector list and the output name.
 */
package com.brarerex.matching.api.rest.model.data;

import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class OutputFieldMappingModel
{
    /**
     * Starts empty for addInputFieldItem, but the constructor replaces it with whatever JSON
     * supplied, which is null when inputField is absent.
     */
    private List<SourceFieldSelector> inputField = new ArrayList<>();
    private String outputField;

    public OutputFieldMappingModel(@JsonProperty("inputField") final List<SourceFieldSelector> inputField,
                                   @JsonProperty("outputField") final String outputField)
    {
        this.inputField = inputField;
        this.outputField = outputField;
    }

    public OutputFieldMappingModel inputField(List<SourceFieldSelector> inputField)
    {
        this.inputField = inputField;
        return this;
    }

    public OutputFieldMappingModel addInputFieldItem(SourceFieldSelector inputFieldItem)
    {
        this.inputField.add(inputFieldItem);
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The input field. This will be the field name (column number for flat files) "
                    + "and the ID of the datasource. Field name can also be a system field such as $RECORD_ID "
                    + "or $CLUSTER_ID.")
    public List<SourceFieldSelector> getInputField()
    {
        return inputField;
    }

    public void setInputField(List<SourceFieldSelector> inputField)
    {
        this.inputField = inputField;
    }

    public OutputFieldMappingModel outputField(String outputField)
    {
        this.outputField = outputField;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The field name or column number to output to.")
    public String getOutputField()
    {
        return outputField;
    }

    public void setOutputField(String outputField)
    {
        this.outputField = outputField;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OutputFieldMappingModel that = (OutputFieldMappingModel) o;

        // List equality goes element by element in order, so the same selectors in another order
        // make the mappings unequal.
        if (!this.inputField.equals(that.inputField)) return false;
        return this.outputField.equals(that.outputField);
    }

    @Override
    public int hashCode()
    {
        // Combines the list hash and the name hash with a factor of 31, matching the fields used
        // by equals.
        int result = inputField.hashCode();
        result = 31 * result + this.outputField.hashCode();
        return result;
    }

    public void validateModel()
    {
        List<String> messages = new ArrayList<>();

        if (outputField == null || outputField.isEmpty())
        {
            messages.add("Output mapping output field name is not specified");
        }

        // A null or empty selector list is reported; otherwise each selector is checked, and the
        // first one that throws stops the loop, its message taking one slot in the list.
        if (inputField != null && !inputField.isEmpty())
        {
            try
            {
                inputField.forEach(SourceFieldSelector::validateModel);
            } catch (IllegalInputException e)
            {
                // Catch the error here and add it to our list of message to be thrown later.
                messages.add(e.getMessage());
            }
        } else {
            messages.add("Output mapping source fields are not specified");
        }

        if (!messages.isEmpty())
        {
            throw new IllegalInputException(messages.toString());
        }
    }
}
