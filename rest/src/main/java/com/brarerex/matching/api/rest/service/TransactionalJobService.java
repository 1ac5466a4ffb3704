/*
 * Runs one add, update or delete of a single record against the match store for a configured
 * session. execute looks up the session and its blocking key configuration, then opens a Spring
 * context from the inherited context supplier. Inside that context it builds a record reader for
 * the record's data source and a maintenance component wired with match store and score pair
 * connectors, a stateless rule session and a starting cluster id. The context is closed when
 * execute returns, so beans drawn from it live only for that call. The next cluster id is stored
 * on the session model between calls, so later transactions continue cluster numbering from where
 * the last one stopped.
 */
package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.builders.TransactionModelParser;
import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.model.process.MatchRequest;
import com.brarerex.matching.api.rest.model.transactions.TransactionalResultModel;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.components.scoring.CandidatePairScoringComponent;
import com.brarerex.matching.components.transactions.MatchStoreMaintenanceComponent;
import com.brarerex.matching.components.transactions.report.TransactionalResult;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.matchstore.connectors.impl.MatchStoreInputConnector;
import com.brarerex.matching.dataconnector.matchstore.connectors.impl.MatchStoreOutputConnector;
import com.brarerex.matching.dataconnector.matchstore.connectors.impl.ScorePairStoreInputConnector;
import com.brarerex.matching.dataconnector.matchstore.connectors.impl.ScorePairStoreOutputConnector;
import com.brarerex.matching.dataconnector.reader.factories.RecordReaderFactory;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;
import com.brarerex.matching.dataflow.easybatch.results.MatchingJobType;
import com.brarerex.matching.rulesEngine.session.RuleSession;
import com.brarerex.matching.rulesEngine.session.impl.StatelessRuleSession;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Being a singleton, one instance and its one parser serve every request; per-session state lives
 * on the session model, not on this service.
 */
@Scope("singleton")
@Component
public class TransactionalJobService extends AbstractStandaloneService {

    /**
     * Converts the maintenance component's TransactionalResult into the REST result model at the
     * end of execute.
     */
    @Autowired
    private TransactionModelParser transactionModelParser;

    TransactionalJobService() {
        // Runs once at construction, so it has taken effect before any call to execute.
        makeBlockingKeySupplier();
    }

    /**
     * Executes a single transactional add, update or delete on the match store.
     *
     * @param request Matching Request
     * @param jobType MatchingJobType
     * @return TransactionalResultModel
     */
    public TransactionalResultModel execute(MatchRequest request, MatchingJobType jobType) {
        // get Configs for session Id
        SessionConfigModel sessionModel = getSession(request.getSessionId());
        // Resolved before the context is opened, because the context supplier takes this
        // configuration as its input.
        BlockingKeyConfiguration blockingKeyConfiguration = getBlockingKeyConfig(sessionModel);

        // try-with-resources closes the context on every exit, including the
        // IllegalArgumentExceptions thrown below or by the helpers, so the reader and component
        // must not be kept past this block.
        try (AnnotationConfigApplicationContext ctx = getCtxSupplier().apply(blockingKeyConfiguration)) {
            // Create Record Reader
            RecordId recordId = new RecordId(request.getRecordId(), request.getDatasourceId());
            // The reader is built for every job type, DELETE included, so a record whose source
            // has no usable reader is rejected before any store change.
            RecordReader recordReader = getRecordReader(recordId.getSource(), ctx);

            // build transaction manager
            MatchStoreMaintenanceComponent matchStoreMaintenanceComponent = getTransactionManager(sessionModel, ctx);

            // execute the command
            TransactionalResult result;
            // ADD and UPDATE read the record's current data through the reader, while DELETE needs
            // only the record id; any other MatchingJobType is rejected without touching the
            // store.
            switch (jobType) {
                case ADD:
                    result = matchStoreMaintenanceComponent.addRecord(recordId, recordReader);
                    break;
                case UPDATE:
                    result = matchStoreMaintenanceComponent.amendRecord(recordId, recordReader);
                    break;
                case DELETE:
                    result = matchStoreMaintenanceComponent.removeRecord(recordId);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid Job Type for Transactional service: " + jobType);
            }

            // update the next cluster id at the service level
            sessionModel.setNextClusterId(matchStoreMaintenanceComponent.getNextClusterId());

            // return the result
            TransactionalResultModel transactionalResultModel = new TransactionalResultModel();
            // When the component returns null, setResults is never called and the model is
            // returned as freshly constructed.
            if (result != null) {
                // One transaction yields one result, wrapped in an immutable one-element list.
                transactionalResultModel.setResults(Collections.singletonList(transactionModelParser.convert(result)));
            }
            return transactionalResultModel;
        }
    }

    /**
     * Build the TxnManager by associating required components.
     *
     * @param sessionModel Session with associated configuration ids
     * @param context      AnnotationConfigApplicationContext
     * @return Fully prepared transaction manager
     */
    private MatchStoreMaintenanceComponent getTransactionManager(SessionConfigModel sessionModel,
                                                                 AnnotationConfigApplicationContext context) {
        // prep transaction manager
        MatchStoreMaintenanceComponent matchStoreMaintenanceComponent
                = context.getBean(MatchStoreMaintenanceComponent.class);
        // Without a rule set no scoring session can be built, so the call fails here before any
        // connector is created.
        RuleConfiguration ruleConfiguration = getRuleConfiguration(sessionModel);
        if (ruleConfiguration == null) {
            throw new IllegalArgumentException("No rule set configured for session id: " + sessionModel.getConfigId());
        }

        // Create a Rule Session with Stateless version for transactional
        RuleSession ruleSession
                = new StatelessRuleSession();
        // A fresh stateless session per call, loaded with the configured rules and ruleset
        // version, backs the scoring component set below.
        ruleSession.initializeKnowledgeBase(ruleConfiguration.getRules(), ruleConfiguration.getRulesetVersion());

        // Create match store reader and writers.
        ConnectionConfiguration matchStoreConfig = getConnectionConfiguration(sessionModel);

        MatchStoreInputConnector matchStoreInputConnector = new MatchStoreInputConnector(matchStoreConfig, false);
        Integer nextClusterId = sessionModel.getNextClusterId();
        // A stored value of 0 triggers a lookup in the store: if the highest cluster id there is
        // 41, this transaction starts at 42. Any other value is used as given.
        if (nextClusterId == 0) {
            nextClusterId = matchStoreInputConnector.getHighestClusterId() + 1;
        }
        // All four connectors share one connection configuration, so matches and score pairs are
        // read from and written to the same store.
        matchStoreMaintenanceComponent.setMatchStoreWriter(new MatchStoreOutputConnector(matchStoreConfig, false));
        matchStoreMaintenanceComponent.setMatchStoreReader(matchStoreInputConnector);
        matchStoreMaintenanceComponent.setScorePairStoreReader(new ScorePairStoreInputConnector(matchStoreConfig));
        matchStoreMaintenanceComponent.setScorePairStoreWriter(new ScorePairStoreOutputConnector(matchStoreConfig));
        matchStoreMaintenanceComponent.setScoring(new CandidatePairScoringComponent(ruleSession));
        // execute reads this value back after the command, so however far the command advances it
        // is saved on the session.
        matchStoreMaintenanceComponent.setNextClusterId(nextClusterId);
        return matchStoreMaintenanceComponent;
    }

    /**
     * Resolves the source id to its data source configuration, asks the context's
     * RecordReaderFactory for a reader, and refuses the result if no reader was produced or the
     * source is a flat file.
     */
    private RecordReader getRecordReader(Integer sourceId, AnnotationConfigApplicationContext context) {
        // match the source with source id
        DataSourceConfigModel configuration = getDataSourceConfigRepository().getConfiguration(sourceId);
        DataSourceConfiguration dataSourceConfiguration = getDataSourceConfiguration(configuration);
        RecordReaderFactory recordReaderFactory = context.getBean(RecordReaderFactory.class);
        RecordReader recordReader = recordReaderFactory
                .provideRecordReader(dataSourceConfiguration);

        if (recordReader == null) {
            throw new IllegalArgumentException(String.format("Data source not configured for source id: %d", sourceId));
        }

        // This check runs after the factory call, so a FLATFILE source is still passed to the
        // factory before being refused.
        if (dataSourceConfiguration.getConnectionConfiguration().getConnectionType() == DataConnectionType.FLATFILE) {
            throw new IllegalArgumentException(String
                    .format("Data source type %s not supported for source id: %d", dataSourceConfiguration.getConnectionConfiguration().getConnectionType(), sourceId));
        }
        return recordReader;
    }
}
