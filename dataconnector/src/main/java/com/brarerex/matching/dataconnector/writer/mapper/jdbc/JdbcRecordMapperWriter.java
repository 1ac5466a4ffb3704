package com.brarerex.matching.dataconnector.writer.mapper.jdbc;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.abstracts.mapper.AbstractWriterMapper;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.utils.jdbc.JdbcTypeParser;
import com.brarerex.matching.dataconnector.writer.mapper.RecordMapperWriter;
import com.zalmeto.logger.LoggerFactory;

import java.sql.JDBCType;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;

/**
 * This class is responsible for converting an {@link OutputRecord} into a map
 * of column names to values.
 * 
 */
public class JdbcRecordMapperWriter extends AbstractWriterMapper<Map<String, Object>>
		implements RecordMapperWriter<OutputRecord, Map<String, Object>>, JdbcTypeParser {
	/**
	 * Used only to warn when no column types are supplied.
	 */
	private static final Logger logger = LoggerFactory.getLogger(JdbcRecordMapperWriter.class);

	/**
	 * Looked up by upper-cased field names, so the keys are expected in upper case.
	 */
	private Map<String, JDBCType> targetDataTypes;
	private final OutputConfiguration outputDataSourceConfiguration;

	public JdbcRecordMapperWriter(OutputConfiguration outputDataSourceConfiguration,
			Map<String, JDBCType> targetDataTypes) {
		if (outputDataSourceConfiguration == null) {
			throw new IllegalArgumentException("Output Data Source Configuration must be provided");
		}

		this.outputDataSourceConfiguration = outputDataSourceConfiguration;

		// Construction still succeeds without column types; this only logs a warning.
		if (targetDataTypes == null || targetDataTypes.isEmpty()) {
			logger.warn("The map of column names to their data types has not been populated.");
		}

		this.targetDataTypes = targetDataTypes;
	}

	@Override
	public Map<String, Object> marshal(OutputRecord record) {
		// Each call starts a new map, so records are marshalled independently.
		return super.processRecord(outputDataSourceConfiguration, record, new HashMap<String, Object>());
	}

	@Override
	public Map<String, Object> marshal(Collection<OutputRecord> records) {
		// The per-record maps are merged into one; when two records share a column key,
		// the value from the later record is kept.
		if (records == null) {
			throw new IllegalArgumentException("Cannot marshal null collection.");
		}

		// Transform the Collection of Records into a single map (Modifiable!)
		return records.stream().map(this::marshal)
				.collect(HashMap<String, Object>::new, Map::putAll, Map::putAll);
	}

	/**
	 * Responsible for parsing values and confirming their data type and inserting
	 * them into the result.
	 * 
	 * @param mapping
	 *            The details of the identifier or record mapping to be written for
	 *            a given output record.
	 * @param value
	 *            The value that is used as a part of the data mapping.
	 * @param result
	 *            Result map that the value must be posted to.
	 */
	@Override
	public void parseAndSetValueType(final Pair<String, ValueType> mapping, final Object value,
			final Map<String, Object> result) {
		// The field name as configured, used both for the type lookup and as the result key.
		final String outputField = mapping.getKey();

		// Ensuring any Types are correctly matched to their SQL RDBMS equivalents
		final JDBCType type = targetDataTypes.get(outputField.toUpperCase());
		// A field with no entry in targetDataTypes reaches parse with a null type.
		Object parsedValue = parse(type, value);

		// Once mapping is complete, the value can be inserted into the results.
		result.put("\"" + outputField + "\"", parsedValue);
	}
}
