package com.brarerex.matching.dataconnector.writer.mapper.flatfile;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.abstracts.mapper.AbstractWriterMapper;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputIdMapping;
import com.brarerex.matching.dataconnector.configuration.data.OutputMapping;
import com.brarerex.matching.dataconnector.writer.mapper.RecordMapperWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

/**
 * This class is responsible for converting an {@link OutputRecord} into a list
 * of String values.
 * 
 */
public class FlatFileRecordMapperWriter extends AbstractWriterMapper<List<String>>
		implements RecordMapperWriter<OutputRecord, List<String>> {
	/**
	 * The same configuration drives both the value order and the headers.
	 */
	private final OutputConfiguration outputDataSourceConfiguration;

	public FlatFileRecordMapperWriter(OutputConfiguration outputDataSourceConfiguration) {
		if (outputDataSourceConfiguration == null) {
			throw new IllegalArgumentException("Output Data Source Configuration must be provided");
		}

		this.outputDataSourceConfiguration = outputDataSourceConfiguration;
	}

	@Override
	public List<String> marshal(OutputRecord record) {
		// Each call starts a new list, so values from separate records never mix.
		return super.processRecord(outputDataSourceConfiguration, record, new ArrayList<>());
	}

	@Override
	public List<String> marshal(Collection<OutputRecord> records) {
		// An empty collection gives an empty list; only null is rejected.
		if (records == null) {
			throw new IllegalArgumentException("Cannot marshal null records.");
		}

		final List<String> values = new ArrayList<>();
		// All values are concatenated into one flat list, losing record boundaries: two records of
		// three columns give six values.
		records.forEach(record -> {
			values.addAll(marshal(record));
		});

		return values;
	}

	/**
	 * Provides the header for any entry that is to be written.
	 * 
	 * @return The headers to write.
	 */
	public List<String> getHeaders() {
		// Create the header columns for any value that is mapped from the
		// output configuration mappings.
		List<String> fieldHeaders = outputDataSourceConfiguration.getOutputMappings().stream()
				.map(OutputMapping::getOutputField).collect(Collectors.toList());

		// Create the header columns for any value that is mapped from the
		// identifier mappings
		List<String> keyHeaders = outputDataSourceConfiguration.getOutputIdMappings().stream()
				.map(OutputIdMapping::getOutputField).collect(Collectors.toList());

		// Combine the 2 lists into one that will be returned.
		fieldHeaders.addAll(keyHeaders);
		// Header order is output mappings followed by id mappings; the list is newly built, so
		// callers may change it.
		return fieldHeaders;
	}

	/**
	 * A null value becomes an empty string, so each mapping still adds exactly one entry and
	 * columns stay aligned.
	 */
	@Override
	public void parseAndSetValueType(Pair<String, ValueType> mapping, Object value, List<String> result) {
		// FlatFile does not have any unique logic for handling data.
		result.add(value != null ? value.toString() : "");
	}
}
