/*
 * Converts a Mongo DBObject into a Record through the inherited processResult, so it can serve as
 * a Spring Converter. getValue reads each mapping key straight from the document. When that key's
 * configured value type is missing or NULL, it infers a type from the value's Java class and
 * stores it back into the ElementMapping, so reading a record changes the mapping object.
 */
package com.brarerex.matching.dataconnector.reader.mapper.mongo;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.abstracts.mapper.AbstractReaderMapper;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.zalmeto.logger.LoggerFactory;
import com.mongodb.DBObject;

import java.util.Date;
import java.util.Optional;

import org.slf4j.Logger;
import org.springframework.core.convert.converter.Converter;

/**
 * Concrete Mongo record reader
 */
public class MongoRecordMapperReader extends AbstractReaderMapper<DBObject, ElementMapping>
		implements Converter<DBObject, Record> {

	private static final Logger logger = LoggerFactory.getLogger(MongoRecordMapperReader.class);

	// Element path configuration
	private final ElementMapping elementMapping;

	/**
	 * Constructor
	 *
	 * @param elementMapping
	 *            mapping configuration
	 */
	public MongoRecordMapperReader(final ElementMapping elementMapping) {
		if (elementMapping == null) {
			throw new IllegalStateException("Element mapping not provided");
		}
		this.elementMapping = elementMapping;
	}

	@Override
	public Record convert(DBObject source) {
		logger.debug("MongoMatchStoreMapperReader.convert({})", source);
		if (source == null) {
			throw new IllegalArgumentException("Cannot map null mongo set");
		}
		return super.processResult(this.elementMapping, source);
	}

	@Override
	public Optional<?> getValue(ElementMapping mapping, String key, DBObject record) {
		logger.debug("MongoMatchStoreMapperReader.getValue({}, {}, {})", mapping, key, record);
		Object value = record.get(key);
		ValueType valueType = mapping.getElementMaps().get(key).getValueType();
		// A type, once inferred, is kept. If the first document holds an Integer, the key stays
		// INT even when later documents hold Strings.
		if (valueType == null || valueType.equals(ValueType.NULL)) {
			mapping.getElementMaps().get(key).setValueType(getValueType(value));
		}
		return Optional.ofNullable(value);
	}
	
	/**
	 * Only Integer, String and Date are recognised. Null, Long, Double and every other type give
	 * NULL, so such keys are inferred again on each later read.
	 */
	private ValueType getValueType(Object obj) {
		ValueType valueType = ValueType.NULL;
		if (obj == null) {
			valueType = ValueType.NULL;
		} else if (obj instanceof Integer) {
			valueType = ValueType.INT;
		} else if (obj instanceof String) {
			valueType = ValueType.STRING;
		} else if (obj instanceof Date) {
			valueType = ValueType.DATE;
		}
		return valueType;
	}

}
