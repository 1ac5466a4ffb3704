/*
 * Represents a REST source by its ID only; the constructor rejects a null ID, and no settings
 * validation takes place.
 */
package com.brarerex.matching.dataconnector.configuration.connection.rest;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;

import java.util.Collections;
import java.util.Map;

/**
 * Configuration for rest connection; it carries no connection settings.
 */
public class RestConnectionConfiguration implements ConnectionConfiguration
{
    private Integer sourceId;

    public RestConnectionConfiguration(Integer sourceId)
    {
        if (sourceId == null)
        {
            throw new IllegalArgumentException("Source Id cannot be null.");
        }

        this.sourceId = sourceId;
    }

    @Override
    public Integer getSourceId()
    {
        return sourceId;
    }

    @Override
    public DataConnectionType getConnectionType()
    {
        return DataConnectionType.REST;
    }

    @Override
    public Map<String, String> getConnectionSettings()
    {
        // This is an empty immutable map, so callers iterating the settings see nothing and any
        // put throws UnsupportedOperationException.
        return Collections.emptyMap();
    }
}
