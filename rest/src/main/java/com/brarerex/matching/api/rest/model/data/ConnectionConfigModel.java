/*
 * Describes how to reach one external store: a connection type plus free-form string settings,
 * bound from JSON through the annotated constructor. validateModel checks that both are present
 * and that the settings map holds every key the chosen type requires, taken from the
 * REQUIRED_SETTINGS set of the matching connector configuration class. The data source, output and
 * session models call it on their nested connection and record its IllegalInputException text as
 * one of their own messages.
 */
package com.brarerex.matching.api.rest.model.data;

import com.brarerex.matching.dataconnector.configuration.connection.flatfile.FlatFileConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.jdbc.JdbcConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.jms.JmsConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.mongo.MongoConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConnectionConfigModel
{
    private DataConnectionType connectionType;
    /**
     * The empty map is only a starting value; the constructor and both setters replace it, so it
     * can become null, which validateModel checks for.
     */
    private Map<String, String> connectionSettings = new HashMap<>();

    /**
     * Jackson builds instances through this constructor, taking each argument from the JSON
     * property of the same name; an absent property arrives as null.
     */
    public ConnectionConfigModel(@JsonProperty("connectionType") final DataConnectionType connectionType,
                                 @JsonProperty("connectionSettings") final Map<String, String> connectionSettings)
    {
        this.connectionType = connectionType;
        this.connectionSettings = connectionSettings;
    }

    @ApiModelProperty(required = true,
            value = "The type of datasource to connect to.")
    public DataConnectionType getConnectionType()
    {
        return connectionType;
    }

    public void setConnectionType(DataConnectionType connectionType)
    {
        this.connectionType = connectionType;
    }

    public ConnectionConfigModel connectionType(DataConnectionType connectionType)
    {
        this.connectionType = connectionType;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The required settings to connect to your specific datasource.")
    public Map<String, String> getConnectionSettings()
    {
        return connectionSettings;
    }

    public void setConnectionSettings(Map<String, String> connectionSettings)
    {
        this.connectionSettings = connectionSettings;
    }

    public ConnectionConfigModel connectionSettings(Map<String, String> connectionSettings)
    {
        this.connectionSettings = connectionSettings;
        return this;
    }

    /**
     * Throws on the first problem found rather than collecting them: missing type, then missing
     * settings, then missing required keys.
     */
    public void validateModel()
    {
        // Validate the connection settings for the connection type specified.
        if (connectionType == null)
        {
            throw new IllegalInputException("Connection has no connection type specified");
        }
        if (connectionSettings == null)
        {
            throw new IllegalInputException("Connection has no connection settings configured");
        }

        Set<String> requiredSettings = null;
        // Picks the keys the selected type must supply; REST needs none, so any settings map, even
        // an empty one, passes.
        switch (connectionType)
        {
            case FLATFILE:
                requiredSettings = FlatFileConnectionConfiguration.REQUIRED_SETTINGS;
                break;
            case JDBC:
                requiredSettings = JdbcConnectionConfiguration.REQUIRED_SETTINGS;
                break;
            case MONGO:
                requiredSettings = MongoConnectionConfiguration.REQUIRED_SETTINGS;
                break;
            case JMS:
                requiredSettings = JmsConnectionConfiguration.REQUIRED_SETTINGS;
                break;
            case REST:
                requiredSettings = new HashSet<>();
                break;
            default:
                break;
        }

        // Extra keys are allowed and only missing ones fail: if the required set is {a, b} and the
        // map holds a and c, this throws and the message lists the whole required set.
        if (!connectionSettings.keySet().containsAll(requiredSettings))
        {
            throw new IllegalInputException("Connection has invalid connection settings."
                    + "  Requires: " + requiredSettings);
        }
    }
}
