package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.builders.BlockingKeyConfigModelParser;
import com.brarerex.matching.api.rest.model.builders.CompositeConfigModelConverter;
import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.model.data.OutputConfigModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.model.rule.RuleConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.BlockingKeyConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.DataSourceConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.RuleConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.components.ComponentsConfiguration;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;
import com.brarerex.matching.dataconnector.reader.factories.RecordReaderFactory;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;
import com.brarerex.matching.dataconnector.writer.mapper.rest.RestRecordMapperWriter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Class containing methods which will be used by services.
 */
@SuppressWarnings("checkstyle:InnerTypeLast")
public abstract class AbstractStandaloneService {

    /**
     * Autowired spring beans shared by every service extending this class.
     */
    @Autowired
    private SessionConfigRepository sessionConfigRepository;
    @Autowired
    private DataSourceConfigRepository dataSourceConfigRepository;
    @Autowired
    private CompositeConfigModelConverter converter;
    @Autowired
    private BlockingKeyConfigRepository blockingKeyConfigRepository;
    @Autowired
    private BlockingKeyConfigModelParser blockingKeyConfigModelParser;
    @Autowired
    private RuleConfigRepository ruleConfigRepository;
    /**
     * Stays null until makeBlockingKeySupplier runs, so getCtxSupplier returns null before that
     * call.
     */
    private Function<BlockingKeyConfiguration, AnnotationConfigApplicationContext> ctxSupplier;

    protected Function<BlockingKeyConfiguration, AnnotationConfigApplicationContext> getCtxSupplier() {
        return ctxSupplier;
    }

    private void setCtxSupplier(Function<BlockingKeyConfiguration,
                                AnnotationConfigApplicationContext> ctxSupplier) {
        this.ctxSupplier = ctxSupplier;
    }

    /**
     * Get the session configuration model from sessionConfig repository.
     * @param sessionId This is an Integer.
     * @return SessionConfigModel corresponding to the configuration.
     * @throws IllegalArgumentException if session not configured.
     */
    protected SessionConfigModel getSession(Integer sessionId) {
        // The repository throws IllegalInputException for a null or negative id before this null
        // check is reached.
        SessionConfigModel sessionModel = sessionConfigRepository.getConfiguration(sessionId);
        if (sessionModel == null) {
            throw new IllegalArgumentException("Session not configured for session id: " + sessionId);
        }
        return sessionModel;
    }

    /**
     * Get the Connection configuration.
     * @param sessionModel This is an SessionConfigModel.
     * @return ConnectionConfiguration for Datasource mapping in session.
     */
    protected ConnectionConfiguration getConnectionConfiguration(SessionConfigModel sessionModel) {
        return converter.convert(sessionModel);
    }

    /**
     * Get the Output configuration.
     * @param outputConfigModel This is an OutputConfigModel.
     * @return OutputConfiguration for Datasource mapping in session.
     */
    protected OutputConfiguration getOutputConfiguration(OutputConfigModel outputConfigModel) {
        return converter.convert(outputConfigModel);
    }

    /**
     * Get the DataSource configuration.
     * @param dataSourceModel This is an DataSourceConfigModel.
     * @return DataSourceConfiguration for Datasource mapping in session.
     */
    protected DataSourceConfiguration getDataSourceConfiguration(DataSourceConfigModel dataSourceModel) {
        return converter.convert(dataSourceModel);
    }

    /**
     * Gets the data source config repository.
     * @return DataSourceConfigRepository.
     */
    protected DataSourceConfigRepository getDataSourceConfigRepository() {
        return this.dataSourceConfigRepository;
    }

    /**
     * Create Blocking Key Context Supplier.
     * Supplies an ApplicationContext for blocking key configuration.
     *
     * Each time {@code apply()} is invoked, a new annotation-based application context is created.
     */
    protected void makeBlockingKeySupplier() {

        // Every apply builds and refreshes a fresh context. Nothing here closes it, so the caller
        // owns it and its beans.
        setCtxSupplier(keys -> {

            AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
            // Registered before refresh so that beans in the registered configuration classes can
            // have this blocking key configuration injected while they are created.
            ctx.getBeanFactory().registerSingleton("blockingKeyConfiguration", keys);
            ctx.register(ComponentsConfiguration.class, RecordReaderFactory.class);
            // refresh creates the beans. Before it runs the context cannot serve them, and a
            // refreshed context of this type cannot be refreshed again.
            ctx.refresh();

            return ctx;
        });
    }

    /**
     * Retrieves blocking key config.
     * @param sessionConfigModel SessionConfigModel.
     * @return blocking key config.
     */
    protected BlockingKeyConfiguration getBlockingKeyConfig(SessionConfigModel sessionConfigModel) {
        return converter.convert(blockingKeyConfigRepository, sessionConfigModel);
    }

    /**
     * Retrieves rule configuration.
     * @param sessionModel SessionConfigModel.
     * @return Rule configuration.
     */
    protected RuleConfiguration getRuleConfiguration(SessionConfigModel sessionModel) {
        // A null rule set id makes the repository throw. An id with no stored rule set returns
        // null here rather than throwing, so callers must handle null.
        RuleConfigModel ruleConfigModel = ruleConfigRepository.getConfiguration(sessionModel.getRuleSetId());
        if (ruleConfigModel != null) {
            return new RuleConfiguration(ruleConfigModel.getRules(), ruleConfigModel.getRuleVersion());
        }

        return null;
    }

    /**
     * Grabs records from the specified recordReader objects and maps it to the appropriate output configuration.
     * @param records              Records returned from getClusterRecords.
     * @param outputConfiguration  Hold the mapping information from target source to output
     * @param recordReaderMap      Record source from which we will produce output data
     * @return                     Returns the marshalled output records mapped to their match levels.
     */
    protected Map<Map<String, String>, MatchLevel> mapToOutput(Map<Record, MatchLevel> records,
                                                               OutputConfiguration outputConfiguration,
                                                               Map<Integer, RecordReader> recordReaderMap) {
        // Keyed by the marshalled record map, so two records whose marshalled maps are equal
        // collapse into one entry, and the last match level wins.
        Map<Map<String, String>, MatchLevel> output = new HashMap<>();

        // One mapper, built from the output configuration, serves every record in this call.
        RestRecordMapperWriter mapper = new RestRecordMapperWriter(outputConfiguration);

        for (Map.Entry<Record, MatchLevel> kvp : records.entrySet()) {
            final Record matchStoreRecord = kvp.getKey();
            // The source id selects both the output field mappings and the reader for this record.
            int sourceId = matchStoreRecord.getId().getSource();

            final Set<String> sourceFields = getSourceFields(outputConfiguration, sourceId);

            OutputRecord outputRecord;
            // When the source has no mapped fields, the reader is never consulted, and
            // recordReaderMap needs no entry for that source. Otherwise an entry must exist, or
            // the get returns null.
            if (sourceFields.isEmpty()) {
                outputRecord = new OutputRecord();
            } else {
                outputRecord = recordReaderMap.get(sourceId).getOutputRecordById(sourceFields,
                        matchStoreRecord.getId().getRecId());
            }

            // These always overwrite whatever the reader put in the record.
            outputRecord.setRecordId(matchStoreRecord.getId());
            outputRecord.setClusterId(matchStoreRecord.getClusterId());
            outputRecord.setMatchScore(kvp.getValue());

            Map<String, String> outObject = mapper.marshal(outputRecord);
            output.put(outObject, kvp.getValue());
        }

        return output;
    }

    /**
     * Gets set of source fields for specified sourceId.
     * @param outputConfiguration OutputConfiguration.
     * @param sourceId Integer sourceId.
     * @return Set of source fields.
     */
    private Set<String> getSourceFields(OutputConfiguration outputConfiguration, int sourceId) {
        final Map<String, Pair<String, ValueType>> sourceFieldMappings =
                outputConfiguration.getSourceFieldMappings(sourceId);

        if (sourceFieldMappings != null) {
            // Only the source field names (the map keys) are used to fetch values. The mapping
            // targets are applied by the mapper.
            return sourceFieldMappings.keySet();
        }

        return Collections.emptySet();
    }
}
