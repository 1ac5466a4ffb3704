/*
 * Computes blocking key statistics for a session. It reads the session configuration through
 * inherited helpers and opens a match store input connector without schema creation. It then asks
 * the reporting component, taken from a Spring context built with the session's blocking key
 * configuration, for the statistic.
 */
package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.components.reporting.BlockingKeyConfigurationStatistic;
import com.brarerex.matching.components.reporting.BlockingKeyReportingComponent;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.dataconnector.matchstore.connectors.impl.MatchStoreInputConnector;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ReportingService extends AbstractStandaloneService {

    /**
     * makeBlockingKeySupplier runs at construction, so whatever it sets up in the base class is
     * ready before getBlockingKeyConfigurationStatistic is called.
     */
    public ReportingService() {
        super();
        makeBlockingKeySupplier();
    }

    public BlockingKeyConfigurationStatistic getBlockingKeyConfigurationStatistic(Integer sessionId) {
        SessionConfigModel sessionModel = getSession(sessionId);

        MatchStoreInputConnector matchStoreInputConnector = new MatchStoreInputConnector(getConnectionConfiguration(sessionModel), false);
        BlockingKeyConfiguration blockingKeyConfiguration = getBlockingKeyConfig(sessionModel);

        // try-with-resources closes the context after the statistic has been computed and
        // returned.
        try (AnnotationConfigApplicationContext ctx = getCtxSupplier().apply(blockingKeyConfiguration)) {
            BlockingKeyReportingComponent blockingKeyReportingComponent = ctx.getBean(BlockingKeyReportingComponent.class);
            return blockingKeyReportingComponent.getBlockingKeyConfigurationStatistic(matchStoreInputConnector);
        }
    }
}
