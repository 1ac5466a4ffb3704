package com.brarerex.matching.dataconnector.configuration.keys;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.zalmeto.logger.LoggerFactory;

import org.slf4j.Logger;

/**
 * KeyConnectionConfiguration contains all configuration information required to perform
 * key generation, key lookup and key based clerical review.
 * A key store connection configuration and a source connection configuration are required.
 */
public class KeyConnectionConfiguration {
    private static final Logger logger = LoggerFactory.getLogger(KeyConnectionConfiguration.class);

    // The key store connection configuration, inside it contains all the information required to access it
    private ConnectionConfiguration keyStoreConnectionConfiguration;

    // The source data connection configuration, inside it contains all the information required to access it
    private DataSourceConfiguration sourceDataSourceConfiguration;

    // The location of the configuration file describing the source data
    private String sourceDataConfigFile;

    /**
     * Creates a new key configuration instance. The key store connection configuration
     * and the source data connection configuration are both required.
     *
     * @param keyStoreConnectionConfiguration The connection configuration for the key store
     * @param sourceDataSourceConfiguration The data source configuration for the source data
     */
    public KeyConnectionConfiguration(ConnectionConfiguration keyStoreConnectionConfiguration,
                                      DataSourceConfiguration sourceDataSourceConfiguration) {
        logger.trace("new KeyConnectionConfiguration({}, {})", keyStoreConnectionConfiguration, sourceDataSourceConfiguration);

        // Both null checks run before the type check, so a null key store fails with
        // IllegalArgumentException instead of a NullPointerException from getConnectionType().
        if (keyStoreConnectionConfiguration == null) {
            throw new IllegalArgumentException("Key store connection configuration cannot be null.");
        }

        if (sourceDataSourceConfiguration == null) {
            throw new IllegalArgumentException("Source data connection configuration cannot be null.");
        }

        // Only JDBC and MONGO key stores pass. FLATFILE, JMS and REST are rejected with
        // ConfigurationException, and nothing is assigned to the fields unless every check passes.
        if (!(keyStoreConnectionConfiguration.getConnectionType() == DataConnectionType.JDBC) && !(keyStoreConnectionConfiguration.getConnectionType() == DataConnectionType.MONGO)) {
            throw new ConfigurationException("Only JDBC or MONGO key stores are currently supported.");
        }
        this.keyStoreConnectionConfiguration = keyStoreConnectionConfiguration;
        this.sourceDataSourceConfiguration = sourceDataSourceConfiguration;
    }

    /**
     * Get the key store connection configuration
     *
     * @return The key store connection configuration
     */
    public ConnectionConfiguration getKeyStoreConnectionConfiguration() {
        logger.trace("KeyConnectionConfiguration.getKeyStoreConnectionConfiguration() returning {}", keyStoreConnectionConfiguration);
        return keyStoreConnectionConfiguration;
    }

    /**
     * Set the key store connection configuration
     *
     * @param keyStoreConnectionConfiguration The key store connection configuration
     */
    public void setKeyStoreConnectionConfiguration(ConnectionConfiguration keyStoreConnectionConfiguration) {
        // This setter does not repeat the constructor's null and JDBC/MONGO checks, so it stores
        // whatever value it is given.
        logger.debug("KeyConnectionConfiguration.setKeyStoreConnectionConfiguration({})", keyStoreConnectionConfiguration);
        this.keyStoreConnectionConfiguration = keyStoreConnectionConfiguration;
    }

    /**
     * Get the source data configuration
     *
     * @return The source data configuration
     */
    public DataSourceConfiguration getSourceDataSourceConfiguration() {
        logger.trace("KeyConnectionConfiguration.getSourceDataSourceConfiguration() returning {}", sourceDataSourceConfiguration);
        return sourceDataSourceConfiguration;
    }

    /**
     * Set the source data configuration
     *
     * @param sourceDataSourceConfiguration The source data configuration
     */
    public void setSourceDataSourceConfiguration(DataSourceConfiguration sourceDataSourceConfiguration) {
        logger.debug("KeyConnectionConfiguration.setSourceDataSourceConfiguration({})", sourceDataSourceConfiguration);
        this.sourceDataSourceConfiguration = sourceDataSourceConfiguration;
    }

    /**
     * Get the location of the source data configuration file
     *
     * @return The source data configuration file path
     */
    public String getSourceDataConfigFile() {
        // The constructor never sets this field, so this returns null until
        // setSourceDataConfigFile has been called.
        logger.trace("KeyConnectionConfiguration.getSourceDataConfigFile() returning {}", sourceDataConfigFile);
        return sourceDataConfigFile;
    }

    /**
     * Set the location of the source data configuration file
     *
     * @param sourceDataConfigFile The path to the source data configuration file
     */
    public void setSourceDataConfigFile(String sourceDataConfigFile) {
        logger.debug("KeyConnectionConfiguration.setSourceDataConfigFile({})", sourceDataConfigFile);
        this.sourceDataConfigFile = sourceDataConfigFile;
    }
}
