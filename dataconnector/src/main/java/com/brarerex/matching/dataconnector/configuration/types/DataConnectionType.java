package com.brarerex.matching.dataconnector.configuration.types;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.flatfile.FlatFileConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.jdbc.JdbcConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.jms.JmsConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.mongo.MongoConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.rest.RestConnectionConfiguration;

import java.util.Map;

/**
 * This enum acts as a factory and based on the connection type defined in configuration
 * it will instantiate the relevant configuration
 */
public enum DataConnectionType {
    /**
     * createConnectionConfiguration is abstract, so every constant needs its own body. A new
     * constant will not compile until it supplies its own factory method.
     */
    FLATFILE {
        @Override
        public ConnectionConfiguration createConnectionConfiguration(Integer configId, Map<String, String> connectionSettings) {
            return new FlatFileConnectionConfiguration(configId, connectionSettings);
        }
    },

    JDBC {
        @Override
        public ConnectionConfiguration createConnectionConfiguration(Integer configId, Map<String, String> connectionSettings) {
            return new JdbcConnectionConfiguration(configId, connectionSettings);
        }
    },

    MONGO {
        @Override
        public ConnectionConfiguration createConnectionConfiguration(Integer configId, Map<String, String> connectionSettings) {
            return new MongoConnectionConfiguration(configId, connectionSettings);
        }
    },

    JMS {
        @Override
        public ConnectionConfiguration createConnectionConfiguration(Integer configId, Map<String, String> connectionSettings) {
            return new JmsConnectionConfiguration(configId, connectionSettings);
        }
    },

    /**
     * REST builds its configuration from the id alone. connectionSettings is not passed on, so no
     * settings are read here for a REST connection.
     */
    REST {
        @Override
        public ConnectionConfiguration createConnectionConfiguration(Integer configId, Map<String, String> connectionSettings) {
            return new RestConnectionConfiguration(configId);
        }
    },
    /**
     * This semicolon ends the constant list. It is required because the enum goes on to declare a
     * method.
     */
    ;

    /**
     * Create a connection configuration using a map of settings and a configuration id
     *
     * @param id                 The configuration id
     * @param connectionSettings A map of key-value String pairs containing all required connection settings
     * @return a connection configuration instance suited to the type of connection
     */
    public abstract ConnectionConfiguration createConnectionConfiguration(Integer id, Map<String, String> connectionSettings);
}
