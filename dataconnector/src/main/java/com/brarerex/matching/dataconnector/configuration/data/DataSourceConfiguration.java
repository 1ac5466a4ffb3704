package com.brarerex.matching.dataconnector.configuration.data;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.zalmeto.logger.LoggerFactory;

import org.slf4j.Logger;

/**
 * Configuration for the data source(s). The {@code ElementMapping} provides a mapping between data source fields and
 * {@code ElementType}s. {@code ConnectionConfiguration} provides the configuration for connecting to a data source.
 */
public class DataSourceConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(DataSourceConfiguration.class);

    /**
     * The element mapping.
     */
    private ElementMapping elementMapping;

    /**
     * The connection configuration.
     */
    private ConnectionConfiguration connectionConfiguration;

    /**
     * Default constructor.
     */
    public DataSourceConfiguration() { }

    /**
     * Constructor.
     *
     * @param elementMapping The element mapping.
     * @param connectionConfiguration The connection configuration.
     */
    public DataSourceConfiguration(ElementMapping elementMapping, ConnectionConfiguration connectionConfiguration) {
        logger.trace("new DataSourceConfiguration({},{})", elementMapping, connectionConfiguration);
        // Stores the references as given, so later changes to the mapping or connection objects
        // show through this configuration.
        this.elementMapping = elementMapping;
        this.connectionConfiguration = connectionConfiguration;
    }

    /**
     * Get the element mapping.
     *
     * @return The element mapping.
     */
    public ElementMapping getElementMapping() {
        logger.trace("DataSourceConfiguration.getElementMapping() returning {}", elementMapping);
        return elementMapping;
    }

    /**
     * Set the element mapping.
     *
     * @param elementMapping The element mapping.
     */
    public final void setElementMapping(ElementMapping elementMapping) {
        // Setters log at debug and getters at trace, so changes appear at a lower verbosity than
        // reads.
        logger.debug("DataSourceConfiguration.setElementMapping({})", elementMapping);
        this.elementMapping = elementMapping;
    }

    /**
     * Get the connection configuration.
     *
     * @return The connection configuration.
     */
    public ConnectionConfiguration getConnectionConfiguration() {
        logger.trace("DataSourceConfiguration.getConnectionConfiguration() returning {}", connectionConfiguration);
        return connectionConfiguration;
    }

    /**
     * Set the connection configuration.
     *
     * @param connectionConfiguration The connection configuration.
     */
    public final void setConnectionConfiguration(ConnectionConfiguration connectionConfiguration) {
        logger.debug("DataSourceConfiguration.setConnectionConfiguration({})", connectionConfiguration);
        this.connectionConfiguration = connectionConfiguration;
    }

    /**
     * Return a string representation of this object.
     *
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        // Both fields must be set before this is called, because each one's toString is invoked
        // directly. After the default constructor, either field being null throws
        // NullPointerException.
        return elementMapping.toString() + "|" + connectionConfiguration.toString();
    }
}
