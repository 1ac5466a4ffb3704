/*
 * Turns output records into string-to-string maps for REST output: each record goes with the
 * stored configuration and a new HashMap through the base mapper's processRecord, and
 * parseAndSetValueType stores every mapped value in its string form. The collection form marshals
 * each record in turn and merges all their entries into one map.
 */
package com.brarerex.matching.dataconnector.writer.mapper.rest;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.abstracts.mapper.AbstractWriterMapper;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.writer.mapper.RecordMapperWriter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Maps output records to key/value maps for REST output.
 */
public class RestRecordMapperWriter extends AbstractWriterMapper<Map<String, String>>
		implements RecordMapperWriter<OutputRecord, Map<String, String>> {

	/**
	 * Output Data Source Configuration holds all the information needed to write
	 * out the object.
	 */
	private final OutputConfiguration outputDataSourceConfiguration;

	/**
	 * Construct a new RestRecordMapperWriter
	 * 
	 * @param outputDataSourceConfiguration
	 */
	public RestRecordMapperWriter(OutputConfiguration outputDataSourceConfiguration) {
		if (outputDataSourceConfiguration == null) {
			throw new IllegalArgumentException("Output Data Source Configuration must be provided");
		}
		this.outputDataSourceConfiguration = outputDataSourceConfiguration;
	}

	@Override
	public Map<String, String> marshal(OutputRecord record) {
		return (Map<String, String>) super.processRecord(this.outputDataSourceConfiguration, record,
				new HashMap<String, String>());
	}

	@Override
	public Map<String, String> marshal(Collection<OutputRecord> records) {
		if (records == null)
			throw new IllegalArgumentException("Cannot marshal null collection.");
		// Entries from all records go into one map. An empty collection gives an empty map, and if
		// two records yield the same key, Collectors.toMap throws IllegalStateException.
		return records.stream()
				.map(this::marshal)
				.flatMap(
						m -> m.entrySet().stream())
				.collect(Collectors.toMap(Map.Entry::getKey,
						Map.Entry::getValue));
	}

	@Override
	public void parseAndSetValueType(Pair<String, ValueType> mapping, Object value, Map<String, String> result) {
		// Unlike the Mongo mapper, no ValueType is applied: null becomes "" and an INT value such
		// as 7 is stored as "7".
		result.put(mapping.getKey(), value == null ? "" : value.toString());
	}

}
