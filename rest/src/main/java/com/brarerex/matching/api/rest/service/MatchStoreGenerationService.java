/*
 * Creates the match store schema for a configured session. It looks up the session's stored
 * configuration, converts it into a connection configuration, and hands that to a
 * schema-generation component owned by this service.
 */
package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.builders.CompositeConfigModelConverter;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.components.matchstoregeneration.MatchStoreGenerationComponent;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MatchStoreGenerationService {

    @Autowired
    private SessionConfigRepository sessionConfigRepository;
    @Autowired
    private CompositeConfigModelConverter converter;

    /**
     * Created in the constructor rather than injected, so each service instance holds its own
     * component.
     */
    private MatchStoreGenerationComponent matchStoreGenerationComponent;

    public MatchStoreGenerationService() {
        matchStoreGenerationComponent = new MatchStoreGenerationComponent();
    }

    public void generateMatchStoreSchema(Integer sessionId) {
        SessionConfigModel sessionModel = sessionConfigRepository.getConfiguration(sessionId);

        // An unknown session id yields an IllegalArgumentException before any conversion or schema
        // work starts.
        if (sessionModel == null) {
            throw new IllegalArgumentException("Session not configured for session id: " + sessionId.toString());
        }

        ConnectionConfiguration matchStoreConnectionConfiguration = converter.convert(sessionModel);
        matchStoreGenerationComponent.generateMatchStoreSchema(matchStoreConnectionConfiguration);
    }
}
