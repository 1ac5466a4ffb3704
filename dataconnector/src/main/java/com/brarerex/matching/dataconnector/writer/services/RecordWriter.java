package com.brarerex.matching.dataconnector.writer.services;

import com.brarerex.matching.common.OutputRecord;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Contains the methods necessary for writing data to the result sources.
 */
public interface RecordWriter {

	void putStream(Stream<OutputRecord> records);

	void putBatch(Collection<OutputRecord> records);

	void putRecord(OutputRecord record);

	void flush();

	void close();
	
	/**
	 * Reports whether the target accepts these field names; several implementations always answer
	 * true.
	 */
	boolean validateDataSourceFields(Set<String> fields);
}
