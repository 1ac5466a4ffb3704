/*
 * Holds one data source definition sent through the API: its ID, description, connection and the
 * field mappings that say which source field carries which field type. Null or empty properties
 * are left out when it is written as JSON. validateModel gathers every problem into a list, taking
 * in the messages thrown by the nested connection and field mapping checks, and then throws one
 * IllegalInputException so the caller sees all failures at once. Beyond per-mapping checks it
 * enforces two rules over the whole list: NAME cannot be mixed with TITLE, FORENAMES or SURNAME,
 * and a non-REST source needs an ID field.
 */
package com.brarerex.matching.api.rest.model.data;

import com.brarerex.matching.api.rest.model.types.FieldType;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.springframework.util.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DataSourceConfigModel implements ConfigModel
{
    /**
     * Named datasourceId in JSON while the ConfigModel methods call it configId.
     */
    @JsonProperty("datasourceId")
    private Integer configId;
    @JsonProperty("description")
    private String description;
    @JsonProperty("connection")
    private ConnectionConfigModel connection;
    @JsonProperty("fieldMappings")
    private List<FieldMappingModel> fieldMappings = new ArrayList<>();

    public DataSourceConfigModel()
    {
    }

    /**
     * Keeps the given list itself, so later addElementMappingsItem calls append to the caller's
     * list.
     */
    public DataSourceConfigModel(final Integer configId,
                                 final String description,
                                 final ConnectionConfigModel connection,
                                 final List<FieldMappingModel> fieldMappings)
    {
        this.configId = configId;
        this.description = description;
        this.connection = connection;
        this.fieldMappings = fieldMappings;
    }

    public DataSourceConfigModel configId(Integer configId)
    {
        this.configId = configId;
        return this;
    }

    @Override
    @ApiModelProperty(
            value = "Datasource ID returned by the API. This ID is returned by the API and not included in the request.",
            readOnly = true)
    public Integer getConfigId()
    {
        return configId;
    }

    @Override
    public void setConfigId(Integer configId)
    {
        this.configId = configId;
    }

    public DataSourceConfigModel description(String description)
    {
        this.description = description;
        return this;
    }

    @Override
    @ApiModelProperty(
            value = "Description of the datasource.")
    public String getDescription()
    {
        return description;
    }

    @Override
    public void setDescription(String description)
    {
        this.description = description;
    }

    public DataSourceConfigModel connection(ConnectionConfigModel connection)
    {
        this.connection = connection;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The type of datasource to connect to and the required settings.")
    public ConnectionConfigModel getConnection()
    {
        return connection;
    }

    public void setConnection(ConnectionConfigModel connection)
    {
        this.connection = connection;
    }

    /**
     * Appends to whichever list is held now and returns this for chaining.
     */
    public DataSourceConfigModel addElementMappingsItem(FieldMappingModel fieldMappingsItem)
    {
        this.fieldMappings.add(fieldMappingsItem);
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The field mappings for your datasource. This includes field name and type.")
    public List<FieldMappingModel> getFieldMappings()
    {
        return fieldMappings;
    }

    public void setFieldMappings(List<FieldMappingModel> fieldMappings)
    {
        this.fieldMappings = fieldMappings;
    }

    @Override
    public void validateModel()
    {
        // Problems are reported together, in the order connection first, then field mappings.
        List<String> messages = new ArrayList<>();

        // Validate the connection configuration.
        if (connection == null)
        {
            messages.add("Data source has no connection configured");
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

        // Validate the field mappings.
        validateFieldMappings(messages);

        if (!messages.isEmpty())
        {
            // List.toString joins the messages, so two problems read "[Data source has no
            // connection configured, Data source has no field mappings configured]".
            throw new IllegalInputException(messages.toString());
        }
    }

    /**
     * Validates the field mappings.
     * @param messages The list of messages to add any error messages to.
     */
    private void validateFieldMappings(final List<String> messages)
    {
        // Validate field mappings.
        if (CollectionUtils.isEmpty(fieldMappings))
        {
            messages.add("Data source has no field mappings configured");
        } else
        {
            try
            {
                // forEach stops at the first mapping that throws, so only that mapping's messages
                // are recorded even if later mappings are also invalid.
                fieldMappings.forEach(FieldMappingModel::validateModel);
            } catch (IllegalInputException e)
            {
                // Catch the error here and add it to our list of message to be thrown later.
                messages.add(e.getMessage());
            }
            // Prevent the user from using the NAME field type and any other name field type.
            if (fieldMappings.parallelStream().anyMatch(fm -> fm.getFieldType() == FieldType.NAME)
                    && fieldMappings.parallelStream()
                    .anyMatch(fm -> EnumSet.of(FieldType.TITLE,
                            FieldType.FORENAMES,
                            FieldType.SURNAME).contains(fm.getFieldType())))
            {
                // Reached when the list holds, for example, NAME and SURNAME; NAME alone, or TITLE
                // with SURNAME, does not get here.
                messages.add("Data source cannot have NAME field types configured at the same time "
                        + "as TITLE, FORENAMES and SURNAME field types");
            }

            // Prevent the user from having no field with the ID field type except for REST data
            // sources.
            if (connection != null
                    && connection.getConnectionType() != null
                    && !connection.getConnectionType().equals(DataConnectionType.REST)
                    && fieldMappings.parallelStream()
                    .noneMatch(fm -> fm.getFieldType() == FieldType.ID))
            {
                // Reached only when a connection type is known and is not REST; with no connection
                // or no type, the connection message already covers the gap.
                messages.add("Data source must have a field of type ID configured");
            }
        }
    }
}
