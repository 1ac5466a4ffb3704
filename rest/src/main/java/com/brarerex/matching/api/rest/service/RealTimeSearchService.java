/*
 * Answers on-demand lookups against a session's match store. search maps an incoming field map to
 * a Record, matches it against stored records with the session's rules, and converts the hits via
 * mapToOutput into a map of field maps to match levels. searchCluster and searchRecord return
 * RecordId-to-number maps for a cluster or a single record. Each call reads the session
 * configuration through inherited helpers, builds a fresh match store input connector, and opens a
 * Spring context from the inherited supplier that try-with-resources closes when the call returns.
 * The prototype scope gives each injection point its own instance.
 */
package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.model.data.OutputConfigModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.OutputConfigRepository;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.OutputIdType;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.components.search.RealTimeSearchComponent;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.rest.RestConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.Filter;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputMapping;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.SourceField;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.matchstore.connectors.impl.MatchStoreInputConnector;
import com.brarerex.matching.dataconnector.reader.factories.RecordReaderFactory;
import com.brarerex.matching.dataconnector.reader.mapper.rest.RestRecordMapperReader;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("prototype")
@Component
public class RealTimeSearchService extends AbstractStandaloneService {

    @Autowired
    private OutputConfigRepository outputConfigRepository;

    /**
     * makeBlockingKeySupplier runs during construction, so whatever it prepares in the base class
     * is in place before any public method is called.
     */
    public RealTimeSearchService() {
        super();
        makeBlockingKeySupplier();
    }

    /**
     * Configurations are loaded first, so a missing rule set fails with IllegalArgumentException
     * before the input is mapped or any context is opened.
     */
    public Map<Map<String, String>, MatchLevel> search(Integer sessionId, Map<String, String> record) {
        SessionConfigModel sessionModel = getSession(sessionId);
        ConnectionConfiguration matchStoreConfig = getConnectionConfiguration(sessionModel);
        DataSourceConfiguration dataSourceConfiguration = getDataSourceConfiguration(sessionModel);
        RuleConfiguration ruleConfiguration = getRuleConfiguration(sessionModel);
        if (ruleConfiguration == null) {
            throw new IllegalArgumentException("No rule set configured for session id: " + sessionModel.getConfigId());
        }
        OutputConfiguration outputConfiguration = getOutputConfiguration(sessionModel);

        // The raw field map is mapped with the element mapping of the data source chosen by
        // getDataSourceConfiguration, so a REST source's mapping wins when the session has one.
        Record mappedRecord = mapInput(record, dataSourceConfiguration);

        MatchStoreInputConnector matchStoreInputConnector = getMatchStoreInputConnector(matchStoreConfig, false);

        BlockingKeyConfiguration blockingKeyConfiguration = getBlockingKeyConfig(sessionModel);
        // This context is built from the session's own blocking key configuration, unlike the
        // cluster and record lookups. The output mapping runs inside the try block, so the readers
        // from this context's factory are used before it closes.
        try (AnnotationConfigApplicationContext ctx = getCtxSupplier().apply(blockingKeyConfiguration)) {
            RealTimeSearchComponent realTimeSearchComponent = ctx.getBean(RealTimeSearchComponent.class);

            Map<Record, MatchLevel> search = realTimeSearchComponent.search(mappedRecord, matchStoreInputConnector, ruleConfiguration);

            // Only sources that appear among the hits get a reader. For example, hits from sources
            // 3, 3 and 7 give two readers, keyed by each source's config id.
            Map<Integer, DataSourceConfiguration> requiredDataSources = getRequiredDataSources(search);
            RecordReaderFactory recordReaderFactory = ctx.getBean(RecordReaderFactory.class);
            Map<Integer, RecordReader> recordReaders = requiredDataSources.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, kvp -> recordReaderFactory.provideRecordReader(kvp.getValue())));

            return mapToOutput(search, outputConfiguration, recordReaders);
        }
    }

    public Map<RecordId, Integer> searchCluster(Integer sessionId, Integer clusterId) {
        SessionConfigModel sessionModel = getSession(sessionId);
        ConnectionConfiguration matchStoreConfig = getConnectionConfiguration(sessionModel);

        MatchStoreInputConnector matchStoreInputConnector = getMatchStoreInputConnector(matchStoreConfig, false);

        // A fresh BlockingKeyConfiguration is used here instead of the session's, so no blocking
        // key configuration is read from storage for this lookup.
        BlockingKeyConfiguration blockingKeyConfiguration = new BlockingKeyConfiguration();
        try (AnnotationConfigApplicationContext ctx = getCtxSupplier().apply(blockingKeyConfiguration)) {
            RealTimeSearchComponent realTimeSearchComponent = ctx.getBean(RealTimeSearchComponent.class);
            return realTimeSearchComponent.searchCluster(clusterId, matchStoreInputConnector);
        }
    }

    public Map<RecordId, Integer> searchRecord(Integer sessionId, RecordId recordId) {
        SessionConfigModel sessionModel = getSession(sessionId);
        ConnectionConfiguration matchStoreConfig = getConnectionConfiguration(sessionModel);

        MatchStoreInputConnector matchStoreInputConnector = getMatchStoreInputConnector(matchStoreConfig, false);

        // As in searchCluster, the context gets a default BlockingKeyConfiguration, not the
        // session's.
        BlockingKeyConfiguration blockingKeyConfiguration = new BlockingKeyConfiguration();
        try (AnnotationConfigApplicationContext ctx = getCtxSupplier().apply(blockingKeyConfiguration)) {
            RealTimeSearchComponent realTimeSearchComponent = ctx.getBean(RealTimeSearchComponent.class);
            return realTimeSearchComponent.searchRecord(recordId, matchStoreInputConnector);
        }
    }

    /**
     * Every caller in this class passes false, so these lookups never ask the connector to create
     * the schema; being protected, the method lets a subclass substitute its own connector.
     */
    protected MatchStoreInputConnector getMatchStoreInputConnector(ConnectionConfiguration configuration, boolean executeSchemaCreation) {
        return new MatchStoreInputConnector(configuration, executeSchemaCreation);
    }

    /**
     * If no source is REST, the first remaining source is used; with none at all, get(0) throws.
     * findAny returns some REST source, but which one among several is not promised.
     */
    private DataSourceConfiguration getDataSourceConfiguration(SessionConfigModel sessionModel) {
        List<DataSourceConfiguration> dataSourceConfigurations = getDataSources(sessionModel);

        // prefer a REST data source, otherwise fall back to the first one
        return dataSourceConfigurations.stream()
                .filter(c -> c.getConnectionConfiguration().getConnectionType() == DataConnectionType.REST)
                .findAny()
                .orElseGet(() -> dataSourceConfigurations.get(0));
    }

    /**
     * Duplicate source ids are collapsed by distinct before any repository lookup, so each source
     * is loaded once; Collectors.toMap throws IllegalStateException if two models still report the
     * same config id.
     */
    private Map<Integer, DataSourceConfiguration> getRequiredDataSources(Map<Record, MatchLevel> search) {
        return search.keySet().stream()
                .map(r -> r.getId().getSource())
                .distinct()
                .map(id -> (DataSourceConfigModel) getDataSourceConfigRepository().getConfiguration(id))
                .map(model -> Pair.of(model.getConfigId(), getDataSourceConfiguration(model))).collect(Collectors.toMap(Pair::getLeft, Pair::getRight));
    }

    /**
     * A configured output id is used only if it is non-null and exists in the repository;
     * otherwise the built-in default is returned instead of failing.
     */
    private OutputConfiguration getOutputConfiguration(SessionConfigModel sessionModel) {
        if (sessionModel.getOutputId() != null && outputConfigRepository.existsConfiguration(sessionModel.getOutputId())) {
            OutputConfigModel outputConfigModel = outputConfigRepository.getConfiguration(sessionModel.getOutputId());
            return getOutputConfiguration(outputConfigModel);
        } else {
            return defaultOutputConfiguration();
        }

    }

    /**
     * Ids with no stored configuration are dropped, so the result can be shorter than the
     * session's id list, or empty.
     */
    private List<DataSourceConfiguration> getDataSources(SessionConfigModel sessionModel) {
        return sessionModel.getDatasourceIds().stream()
                .filter(id -> getDataSourceConfigRepository().existsConfiguration(id))
                .map(id -> (DataSourceConfigModel) getDataSourceConfigRepository().getConfiguration(id))
                .map(this::getDataSourceConfiguration)
                .collect(Collectors.toList());
    }

    /**
     * A new mapper is built on each call from the chosen source's element mapping; nothing is
     * cached.
     */
    private static Record mapInput(Map<String, String> record, DataSourceConfiguration restInputConfig) {
        RestRecordMapperReader mapperReader = new RestRecordMapperReader(restInputConfig.getElementMapping());
        return mapperReader.map(record);
    }

    /**
     * The default yields three columns named recordId, clusterId and sourceId, each taken from one
     * SourceField of the matching OutputIdType, over a REST connection configuration with
     * Filter.ALL.
     */
    private static OutputConfiguration defaultOutputConfiguration() {
        ConnectionConfiguration connectionConfiguration = new RestConnectionConfiguration(-1);
        List<OutputMapping> outputMappings = Arrays.asList(new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.RECORD_ID.getType(), -1)), "recordId"),
                new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.CLUSTER_ID.getType(), -1)), "clusterId"),
                new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.SOURCE_ID.getType(), -1)), "sourceId"));
        return new OutputConfiguration(outputMappings, connectionConfiguration, Filter.ALL, false);
    }
}
