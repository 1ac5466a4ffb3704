package com.brarerex.matching.dataconnector.reader.mapper;

/**
 * Mapper reader for record generation.
 * convertFrom - Source of data
 * convertTo - what will be created from source
 */
public interface RecordMapperReader<E, T> {

	/**
	 * Map data to match record
	 * 
	 * @param obj
	 *            records to transform
	 * @return match record
	 */
	T map(E obj);
}
