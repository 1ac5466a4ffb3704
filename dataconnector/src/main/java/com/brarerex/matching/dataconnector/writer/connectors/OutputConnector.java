package com.brarerex.matching.dataconnector.writer.connectors;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputMapping;
import com.brarerex.matching.dataconnector.writer.factories.RecordWriterFactory;
import com.brarerex.matching.dataconnector.writer.services.RecordWriter;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * OutputConnector for providing the configured RecordWriter for the supported data sources.
 */
@Service("outputConnector")
public class OutputConnector {

    private static final Logger logger = LoggerFactory.getLogger(OutputConnector.class);

    private final OutputConfiguration outputConfiguration;
    /**
     * Not final because provideRecordWriter assigns it on first use; every public operation
     * reaches the writer only through that method.
     */
    private RecordWriter recordWriter;
    private final RecordWriterFactory recordWriterFactory;

    @Autowired
    public OutputConnector(OutputConfiguration outputConfiguration,
                           RecordWriterFactory recordWriterFactory) {
        this.outputConfiguration = outputConfiguration;
        this.recordWriterFactory = recordWriterFactory;
    }

    /**
     * Writes a stream of results to the output data source
     * @param records Stream of OutputRecords to be added to the output datasource
     */
    public void putStream(final Stream<OutputRecord> records) {
        logger.trace("OutputConnector.putStream");
        provideRecordWriter().putStream(records);
    }

    /**
     * Writes a single result to the output data source
     * @param record OutputRecord to be added to the output datasource
     */
    public void putRecord(final OutputRecord record) {
        logger.trace("OutputConnector.putRecord({})", record);
        provideRecordWriter().putRecord(record);
    }

    /**
     * Flushes the output stream.
     *
     * This will drain the stream buffer and force all buffered results to be commited to the output data source.
     * This should be done periodically and, importantly, after the last record has been written.
     */
    public void flush() {
        provideRecordWriter().flush();
    }

    /**
     * Closes the output stream.
     */
    public void close() {
        // Even with nothing written, close goes through provideRecordWriter and so creates the
        // writer before closing it.
        provideRecordWriter().close();
    }


    /**
     * Returns the set of fields that are used as the source of each mapping for the data source with the given id. <br/>
     * Returns an empty set if none are found.
     *
     * @param datasourceId Data source id.
     * @return set of fields that are used as the source of each output mapping.
     */
    public Set<String> getSourceFields(int datasourceId) {
        Map<String, Pair<String, ValueType>> sourceFieldMappings = outputConfiguration.getSourceFieldMappings(datasourceId);
        if (sourceFieldMappings == null) {
            return Collections.emptySet();
        }
        // This is a key-set view of the returned map rather than a copy. An absent datasource id
        // yields an immutable empty set.
        return sourceFieldMappings.keySet();
    }

    /**
     * Returns the set of fields that are used as the target of each mapping
     * @return set of fields that are used as the target of each output mapping.
     */
    public Set<String> getTargetFields() {
        // Collected into a set, so an output field named by several mappings appears only once.
        final Set<String> outputFields = new HashSet<>();
        outputConfiguration.getOutputMappings().forEach(outputMapping -> outputFields.add(outputMapping.getOutputField()));
        return outputFields;
    }

    /**
     * Returns the set of data source ids that are used for each mapping of the data source.
     *
     * @return set of data source ids used for each output mapping
     */
    public Set<Integer> getSources() {
        // Key-set view of the configuration's map, keyed by data source id.
        return outputConfiguration.getSourceFieldMappings().keySet();
    }

    /**
     * Validates that the Output Data source is properly configured. When no fields are provided to be validated we assume
     * the provided connection configurations are valid and ignore the validation.
     *
     * Generally the {@code fields} has a count of zero if there exists no {@link OutputMapping} and the validation
     * is ignored. In this case, this method will always return true, and will be the caller of this method
     * responsibility to decides what to do in cases like this.
     *
     * @param fields list of all of the column names/fields that will be query-ed with/inserted to the data source.
     * @return True when the Output Data Source configurations are valid.
     */
    public boolean validate(final Set<String> fields) {
        // Short-circuits. An empty set returns true without creating the record writer, and a
        // non-empty set creates it if it does not yet exist.
        return fields.isEmpty() || provideRecordWriter().validateDataSourceFields(fields);
    }

    /**
     * Provides an instance of the {@link RecordWriter} implementation appropriate to the data source configuration,
     * creating it on first use.
     *
     * @return an instance of the {@link RecordWriter}
     */
    private RecordWriter provideRecordWriter() {

        // Built once from the configuration and then reused by every later call on this connector.
        if (recordWriter == null) {
            recordWriter = recordWriterFactory.provideRecordWriter(outputConfiguration);
        }

        return recordWriter;
    }
}
