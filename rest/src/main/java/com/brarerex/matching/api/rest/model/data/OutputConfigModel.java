/*
 * Holds an output definition: the connection output is written to, which source fields feed which
 * output fields, an optional record filter and whether flat-file outputs are overwritten. Each
 * field is bound to JSON under its own property name, with the ID named outputId. validateModel
 * follows the same pattern as the data source model: it collects the connection's and mappings'
 * IllegalInputException messages along with its own and throws them together as one
 * IllegalInputException.
 */
package com.brarerex.matching.api.rest.model.data;

import com.brarerex.matching.dataconnector.configuration.data.Filter;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class OutputConfigModel implements ConfigModel
{
    @JsonProperty("outputId")
    private Integer configId;
    @JsonProperty("description")
    private String description;
    @JsonProperty("connection")
    private ConnectionConfigModel connection;
    /**
     * Starts empty so addOutputMappingItem works on a new instance; the full constructor and
     * setOutputMapping replace the list, possibly with null, which validateModel treats the same
     * as empty.
     */
    @JsonProperty("outputMapping")
    private List<OutputFieldMappingModel> outputMapping = new ArrayList<>();
    @JsonProperty("filter")
    private Filter filter;
    /**
     * A primitive, so it is false when the request leaves it out; the API text limits its effect
     * to flat files.
     */
    @JsonProperty("overwriteExisting")
    private boolean overwriteExisting;

    public OutputConfigModel()
    {
    }

    /**
     * Keeps the given list itself rather than copying it.
     */
    public OutputConfigModel(final Integer configId,
                             final String description,
                             final ConnectionConfigModel connection,
                             final List<OutputFieldMappingModel> outputMapping,
                             final Filter filter,
                             final boolean overwriteExisting)
    {
        this.configId = configId;
        this.description = description;
        this.connection = connection;
        this.outputMapping = outputMapping;
        this.filter = filter;
        this.overwriteExisting = overwriteExisting;
    }

    public OutputConfigModel configId(Integer configId)
    {
        this.configId = configId;
        return this;
    }

    @Override
    @ApiModelProperty(
            value = "Output configuration ID returned by the API. This ID is returned by the API and not included in the request.")
    public Integer getConfigId()
    {
        return configId;
    }

    @Override
    public void setConfigId(Integer configId)
    {
        this.configId = configId;
    }

    public OutputConfigModel description(String description)
    {
        this.description = description;
        return this;
    }

    @Override
    @ApiModelProperty(
            value = "Description of the output configuration.")
    public String getDescription()
    {
        return description;
    }

    @Override
    public void setDescription(String description)
    {
        this.description = description;
    }

    public OutputConfigModel connection(ConnectionConfigModel connection)
    {
        this.connection = connection;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The type of data output and the settings required to connect to it.")
    public ConnectionConfigModel getConnection()
    {
        return connection;
    }

    public void setConnection(ConnectionConfigModel connection)
    {
        this.connection = connection;
    }

    public OutputConfigModel addOutputMappingItem(OutputFieldMappingModel outputMappingItem)
    {
        this.outputMapping.add(outputMappingItem);
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The output field mappings. Includes field names and types.")
    public List<OutputFieldMappingModel> getOutputMapping()
    {
        return outputMapping;
    }

    public void setOutputMapping(List<OutputFieldMappingModel> outputMapping)
    {
        this.outputMapping = outputMapping;
    }

    /**
     * Hidden only from the API documentation; the field is still read from and written to JSON
     * under the name filter.
     */
    @ApiModelProperty(required = false,
            value = "Filter for outputting records. Can be used to filter out duplicates or unique records.",
            hidden = true) // hide the filter field from the API documentation.
    public Filter getFilter()
    {
        return filter;
    }

    public void setFilter(Filter filter)
    {
        this.filter = filter;
    }

    public OutputConfigModel filter(Filter filter)
    {
        this.filter = filter;
        return this;
    }

    @ApiModelProperty(
            value = "Whether to overwrite existing records. Files will be overwritten. "
                    + "This setting is applicable to flat files only. For all other datasource types, datasource "
                    + "outputs will be appended to when writing any data.")
    public boolean getOverwriteExisting()
    {
        return overwriteExisting;
    }

    public void setOverwriteExisting(boolean overwriteExisting)
    {
        this.overwriteExisting = overwriteExisting;
    }

    public OutputConfigModel overwriteExisting(boolean overwriteExisting)
    {
        this.overwriteExisting = overwriteExisting;
        return this;
    }

    @Override
    public void validateModel()
    {
        // Messages are gathered in order: connection first, then output mappings.
        List<String> messages = new ArrayList<>();

        if (connection == null)
        {
            messages.add("Output config has no connection configured");
        } else
        {
            try
            {
                connection.validateModel();
            } catch (IllegalInputException e)
            {
                // Catch the error here and add it to our list of message to be thrown later.
                messages.add(e.getMessage());
            }
        }

        if(outputMapping != null && !outputMapping.isEmpty()) {
            try
            {
                // Each mapping checks its output name and source selectors; the first mapping that
                // throws ends the loop, so later bad mappings are not reported in the same pass.
                outputMapping.forEach(OutputFieldMappingModel::validateModel);
            } catch (IllegalInputException e)
            {
                // Catch the error here and add it to our list of message to be thrown later.
                messages.add(e.getMessage());
            }
        } else {
            messages.add("Output config has no field mappings configured");
        }

        if (!messages.isEmpty())
        {
            // Two problems produce "[Output config has no connection configured, Output config has
            // no field mappings configured]".
            throw new IllegalInputException(messages.toString());
        }
    }
}
