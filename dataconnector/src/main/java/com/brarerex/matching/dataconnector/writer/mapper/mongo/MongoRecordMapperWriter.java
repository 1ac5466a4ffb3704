/*
 * Converts an output record into a Mongo document: convert passes the stored output configuration,
 * the record and a fresh BasicDBObject to the base mapper's processRecord, and
 * parseAndSetValueType puts one mapped key and value into that document, typed by the mapping's
 * ValueType.
 */
package com.brarerex.matching.dataconnector.writer.mapper.mongo;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.abstracts.mapper.AbstractWriterMapper;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.core.convert.converter.Converter;

/**
 * Maps output records to Mongo objects.
 */
public class MongoRecordMapperWriter extends AbstractWriterMapper<DBObject> implements Converter<OutputRecord, DBObject> {

	/**
	 * Output Data Source Configuration holds all the information needed to write
	 * out the object.
	 */
	private final OutputConfiguration outputDataSourceConfiguration;

	/**
	 * Construct a new MongoRecordMapperWriter
	 * 
	 * @param outputDataSourceConfiguration
	 */
	public MongoRecordMapperWriter(OutputConfiguration outputDataSourceConfiguration) {
		// Rejecting null here lets convert pass the configuration on without checking it each
		// time.
		if (outputDataSourceConfiguration == null) {
			throw new IllegalArgumentException("Output Data Source Configuration must be provided");
		}
		this.outputDataSourceConfiguration = outputDataSourceConfiguration;
	}

	@Override
	public DBObject convert(OutputRecord record) {
		return super.processRecord(this.outputDataSourceConfiguration, record, new BasicDBObject());
	}

	@Override
	public void parseAndSetValueType(Pair<String, ValueType> mapping, Object value, DBObject result) {
		// A null value is stored as an empty string, even when the mapping is INT.
		if (value == null)
			result.put(mapping.getKey(), "");
		else if (mapping.getValue() == ValueType.INT) {
			// Parses the text form, so "42" is stored as the number 42, while "4.2" or a number
			// outside the int range throws NumberFormatException.
			result.put(mapping.getKey(), Integer.parseInt(value.toString()));
		} else {
			result.put(mapping.getKey(), value.toString());
		}
	}

}
