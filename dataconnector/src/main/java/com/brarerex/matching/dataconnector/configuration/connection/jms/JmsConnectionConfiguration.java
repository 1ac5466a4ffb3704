/*
 * Holds and checks the settings for a JMS source, then fills in defaults. After the null source ID
 * check, validation requires a non-null, non-empty map containing JmsQueueName and BrokerURL, plus
 * UserName when Password is set. Failures are logged and thrown together as a
 * ConfigurationException. Only after validation does the constructor add an end-of-queue string
 * and a timeout when they are missing, writing them into the map it was given.
 */
package com.brarerex.matching.dataconnector.configuration.connection.jms;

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
 * Configuration settings specific to JMS type data source configurations.
 */
public class JmsConnectionConfiguration implements ConnectionConfiguration
{

    public static final String JMS_QUEUE_NAME = "JmsQueueName";
    public static final String BROKER_URL = "BrokerURL";
    public static final String USERNAME = "UserName";
    public static final String PASSWORD = "Password";
    public static final String END_OF_QUEUE_STRING = "EndOfQueueString";
    public static final String TIMEOUT_MS = "TimeoutMS";


    /**
     * Settings required for each JMS source configuration.
     */
    public static final Set<String> REQUIRED_SETTINGS =
        ImmutableSet.of(JMS_QUEUE_NAME, BROKER_URL);

    /**
     * Defaults applied by the constructor; the timeout is stored as text, so 5000 becomes the
     * string "5000".
     */
    private static final String DEFAULT_END_OF_FILE = "EOF";
    private static final long DEFAULT_TIMEOUT_MS = 5000;

    private static final Logger logger = LoggerFactory.getLogger(JmsConnectionConfiguration.class);

    private final Integer sourceId;
    private final Map<String, String> settings;

    public JmsConnectionConfiguration(Integer sourceId, Map<String, String> settings)
    {
        if (sourceId == null)
        {
            throw new IllegalArgumentException("Source Id cannot be null.");
        }
        this.settings = settings;
        this.sourceId = sourceId;

        validateSettings();

        // Defaults are added only after validation, so they cannot make an empty or incomplete map
        // pass. Example: a map with JmsQueueName and BrokerURL ends with EndOfQueueString "EOF"
        // and TimeoutMS "5000"; values already present are kept. The map passed in is changed, so
        // it must accept puts.
        settings.putIfAbsent(END_OF_QUEUE_STRING, DEFAULT_END_OF_FILE);
        settings.putIfAbsent(TIMEOUT_MS, String.valueOf(DEFAULT_TIMEOUT_MS));

    }

    @Override
    public Integer getSourceId()
    {
        return sourceId;
    }

    @Override
    public DataConnectionType getConnectionType()
    {
        return DataConnectionType.JMS;
    }

    @Override
    public Map<String, String> getConnectionSettings()
    {
        // The read-only view also shows the defaults added in the constructor.
        return Collections.unmodifiableMap(settings);
    }

    private void validateSettings()
    {
        if (this.settings == null)
        {
            throw new IllegalArgumentException("Settings cannot be null.");
        }

        if (this.settings.isEmpty())
        {
            throw new IllegalArgumentException("Settings cannot be empty.");
        }

        Set<String> errors = new HashSet<>();

        checkForMissingSettings(errors);

        if (!errors.isEmpty())
        {
            logger.error("{}{}", INVALID_CONFIG_ERROR_MESSAGE, errors);
            throw new ConfigurationException(INVALID_CONFIG_ERROR_MESSAGE + errors);
        }
    }

    private void checkForMissingSettings(Set<String> errors)
    {
        // Password without UserName is an error; UserName alone is allowed.
        if (settings.containsKey(PASSWORD))
        {
            if (!settings.containsKey(USERNAME))
            {
                errors.add("No UserName has been configured.");
            }
        }

        for (String setting : REQUIRED_SETTINGS)
        {
            if (!settings.containsKey(setting))
            {
                errors.add("The " + setting + " setting has not been configured.");
            }
        }
    }

}
