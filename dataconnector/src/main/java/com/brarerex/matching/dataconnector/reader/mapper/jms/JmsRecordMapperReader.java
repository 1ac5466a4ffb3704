package com.brarerex.matching.dataconnector.reader.mapper.jms;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.abstracts.mapper.AbstractReaderMapper;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.brarerex.matching.dataconnector.reader.mapper.RecordMapperReader;

import java.util.Optional;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Concrete JMS message reader
 */
public class JmsRecordMapperReader extends AbstractReaderMapper<Object[], ElementMapping>
		implements RecordMapperReader<Object[], Record> {

	// Element path configuration
	private final ElementMapping mapping;

	/**
	 * Constructor
	 *
	 * @param mapping
	 *            mapping configuration
	 */
	public JmsRecordMapperReader(ElementMapping mapping) {
		if (mapping == null) {
			throw new IllegalStateException("Element mapping not provided");
		}
		this.mapping = mapping;
	}

	@Override
	public Record map(Object[] record) {
		// ArrayUtils.isEmpty is true for both null and zero-length arrays, so both give
		// IllegalArgumentException.
		if (ArrayUtils.isEmpty(record)) {
			throw new IllegalArgumentException("Cannot map null or empty array");
		}
		return super.processResult(this.mapping, record);
	}

	/**
	 * The key is a 1-based position, so "1" reads lineValues[0]. A non-numeric key throws
	 * NumberFormatException, and an out-of-range key throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public Optional<?> getValue(ElementMapping mapping, String key,
			Object[] lineValues) {
		// Get the key which is the index position in the line and read the
		// corresponding value
		return Optional.ofNullable(lineValues[Integer.valueOf(key) - 1]);
	}
}
