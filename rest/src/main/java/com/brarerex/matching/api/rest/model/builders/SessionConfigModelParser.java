package com.brarerex.matching.api.rest.model.builders;

import com.brarerex.matching.api.rest.model.data.ConnectionConfigModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Singleton scope works because convert keeps no state between calls.
 */
@Scope("singleton")
@Component
public class SessionConfigModelParser {
    /**
     * Create a connection configuration object for the match store connection of the session configuration model,
     * using the connection type of that connection.
     * @param sessionConfigModel configuration model from which to generate a connection configuration object.
     * @return connection configuration generated from supplied model.
     */
    public ConnectionConfiguration convert(SessionConfigModel sessionConfigModel) {
        // The session's configId, not any id of the connection, keys the created configuration.
        int configId = sessionConfigModel.getConfigId();
        // Only the match store connection is converted here. The session's blocking key ids are
        // resolved separately by CompositeConfigModelConverter.
        ConnectionConfigModel connectionModel = sessionConfigModel.getMatchStoreConnection();
        Map<String, String> settings = connectionModel.getConnectionSettings();
        DataConnectionType connectionType = connectionModel.getConnectionType();

        // Create the connection configuration from the supplied connection settings
        return connectionType.createConnectionConfiguration(configId, settings);
    }
}
