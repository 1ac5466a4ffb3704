/*
 * Holds and checks the settings for a JDBC source. The constructor rejects a null source ID,
 * stores the fields and validates them at once. The map must be non-null and non-empty, must
 * contain JdbcUrl, JdbcDriver and Table, and must have UserName whenever Password is given. All
 * rule failures are collected, logged and raised in a single ConfigurationException, while a null
 * or empty map throws IllegalArgumentException.
 */
package com.brarerex.matching.dataconnector.configuration.connection.jdbc;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.zalmeto.logger.LoggerFactory;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Configuration settings specific to JDBC type data source configurations.
 */
public class JdbcConnectionConfiguration implements ConnectionConfiguration
{
    /**
     * Settings for data retrieval.
     */
    public static final String JDBC_URL = "JdbcUrl";
    public static final String JDBC_DRIVER = "JdbcDriver";
    public static final String USERNAME = "UserName";
    public static final String PASSWORD = "Password";
    public static final String TABLE = "Table";
    public static final String HASH_BLOCKING_KEYS = "HashBlockingKeys";

    /**
     * Settings required for each JDBC source configuration.
     */
    public static final Set<String> REQUIRED_SETTINGS =
        ImmutableSet.of(JDBC_URL, JDBC_DRIVER, TABLE);

    private static final Logger logger = LoggerFactory.getLogger(JdbcConnectionConfiguration.class);

    private Map<String, String> settings;
    private Integer sourceId;

    public JdbcConnectionConfiguration(Integer sourceId, Map<String, String> settings)
    {
        if (sourceId == null)
        {
            throw new IllegalArgumentException("Source Id cannot be null.");
        }

        this.sourceId = sourceId;
        this.settings = settings;

        validateSettings();
    }

    private void validateSettings()
    {
        if (settings == null)
        {
            throw new IllegalArgumentException("Settings cannot be null.");
        }

        if (settings.size() == 0)
        {
            throw new IllegalArgumentException("Settings cannot be empty.");
        }

        Set<String> errors = new HashSet<>();

        // A password without a user name is an error, but a user name alone is accepted. Example:
        // a map with JdbcUrl, JdbcDriver, Table and Password fails with only the UserName message.
        if (settings.containsKey(PASSWORD))
        {
            if (!settings.containsKey(USERNAME))
            {
                errors.add("No UserName has been configured.");
            }
        }

        // Keys are matched exactly and only their presence is checked, so an empty JdbcUrl value
        // still passes.
        for (String s : REQUIRED_SETTINGS)
        {
            if (!settings.containsKey(s))
            {
                errors.add("The " + s + " setting has not been configured.");
            }
        }

        if (!errors.isEmpty())
        {
            // The message is logged before the throw, so the full error list reaches the log even
            // if the caller handles the exception.
            logger.error("{}{}",INVALID_CONFIG_ERROR_MESSAGE, errors);
            throw new ConfigurationException(INVALID_CONFIG_ERROR_MESSAGE + errors);
        }
    }

    @Override
    public Integer getSourceId()
    {
        return sourceId;
    }

    @Override
    public DataConnectionType getConnectionType()
    {
        return DataConnectionType.JDBC;
    }

    @Override
    public Map<String, String> getConnectionSettings()
    {
        return Collections.unmodifiableMap(settings);
    }
}
