package com.brarerex.matching.dataconnector.configuration.connection;

import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;

import java.util.Map;

/**
 * Configuration settings specific to the target data store type.
 */
public interface ConnectionConfiguration
{
    /**
     * Error message to log when the settings are invalid.
     */
    String INVALID_CONFIG_ERROR_MESSAGE = "The configuration settings are invalid. ";

    /**
     * Gets the unique ID for this source.
     * @return source ID.
     */
    Integer getSourceId();

    /**
     * Gets the type of data store this config points to.
     * @return connection type.
     */
    DataConnectionType getConnectionType();

    /**
     * Gets the data store settings provided in the request.
     * @return connection settings.
     */
    Map<String, String> getConnectionSettings();
}
