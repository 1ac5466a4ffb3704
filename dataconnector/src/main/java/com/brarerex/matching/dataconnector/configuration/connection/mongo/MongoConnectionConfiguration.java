/*
 * Holds and checks the settings for a Mongo source. The constructor rejects a null source ID,
 * stores the fields and validates them at once. The map must be non-null and non-empty, must hold
 * MongoUrl, MongoPort, Database and Collection, and needs UserName whenever Password is present.
 * Rule failures are logged and thrown together in one ConfigurationException.
 */
package com.brarerex.matching.dataconnector.configuration.connection.mongo;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.zalmeto.logger.LoggerFactory;
import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Configuration settings specific to Mongo type data source configurations.
 */
public class MongoConnectionConfiguration implements ConnectionConfiguration
{
    /**
     * Settings for data retrieval.
     */
    public static final String MONGO_URL = "MongoUrl";
    public static final String MONGO_PORT = "MongoPort";
    public static final String USERNAME = "UserName";
    public static final String PASSWORD = "Password";
    public static final String DATABASE = "Database";
    public static final String COLLECTION = "Collection";

    /**
     * Settings required for each Mongo source configuration.
     */
    public static final Set<String> REQUIRED_SETTINGS =
        ImmutableSet.of(
            MONGO_URL,
            MONGO_PORT,
            DATABASE,
            COLLECTION
        );

    private static final Logger logger = LoggerFactory.getLogger(MongoConnectionConfiguration.class);

    private Map<String, String> settings;
    private Integer sourceId;

    public MongoConnectionConfiguration(Integer sourceId, Map<String, String> settings)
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

        // An empty map throws IllegalArgumentException before the per-key checks run, so it never
        // reaches the ConfigurationException path.
        if (settings.size() == 0)
        {
            throw new IllegalArgumentException("Settings cannot be empty.");
        }

        Set<String> errors = new HashSet<>();

        // Only presence is tested: a password with no user name fails, while a user name alone
        // passes.
        if (settings.containsKey(PASSWORD))
        {
            if (!settings.containsKey(USERNAME))
            {
                errors.add("No UserName has been configured.");
            }
        }

        // Each missing key adds its own message, so a map holding only MongoUrl reports MongoPort,
        // Database and Collection as three errors in one exception.
        for (String s : REQUIRED_SETTINGS)
        {
            if (!settings.containsKey(s))
            {
                errors.add("The " + s + " setting has not been configured.");
            }
        }

        if (!errors.isEmpty())
        {
            logger.error("{}{}", INVALID_CONFIG_ERROR_MESSAGE, errors);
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
        return DataConnectionType.MONGO;
    }

    @Override
    public Map<String, String> getConnectionSettings()
    {
        // The stored map itself is returned, not a read-only view, so writes through it change
        // this configuration's settings.
        return settings;
    }
}
