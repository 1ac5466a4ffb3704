/*
 * Turns the string fields of one flat-file line into a Record. map checks the list and passes it,
 * with the stored ElementMapping, to the inherited processResult. getValue overrides the inherited
 * lookup and treats each mapping key as a 1-based column number.
 */
package com.brarerex.matching.dataconnector.reader.mapper.flatfile;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.abstracts.mapper.AbstractReaderMapper;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.brarerex.matching.dataconnector.reader.mapper.RecordMapperReader;

import java.util.List;
import java.util.Optional;

/**
 * Concrete Flat-File Reader Mapper
 */
public class FlatFileRecordMapperReader extends AbstractReaderMapper<List<String>, ElementMapping>
		implements RecordMapperReader<List<String>, Record> {

	// Element path configuration
	private final ElementMapping mapping;

	/**
	 * Constructor
	 *
	 * @param mapping
	 *            mapping configuration
	 */
	public FlatFileRecordMapperReader(ElementMapping mapping) {
		// Checked once here so that map can use the field without a null test.
		if (mapping == null) {
			throw new IllegalStateException("Element mapping not provided");
		}
		this.mapping = mapping;
	}

	@Override
	public Record map(List<String> record) {
		if (record == null) {
			throw new IllegalArgumentException("Cannot map null list");
		}
		// Null and empty input fail with different exception types, so callers can tell them
		// apart.
		if (record.isEmpty()) {
			throw new IllegalInputException("Cannot map empty list");
		}
		return super.processResult(mapping, record);
	}

	/**
	 * Key "3" reads lineValues.get(2). A non-numeric key throws NumberFormatException, and "0" or
	 * a key past the line's length throws IndexOutOfBoundsException.
	 */
	@Override
	public Optional<?> getValue(ElementMapping mapping, String key, List<String> lineValues) {
		// Get the key which is the index position in the line and read the
		// corresponding value
		return Optional.ofNullable(lineValues.get(Integer.valueOf(key) - 1));
	}
}
