/*
 * Turns one record or a collection of records into one output.
 */
package com.brarerex.matching.dataconnector.writer.mapper;

import java.util.Collection;

public interface RecordMapperWriter<E, T> {
	T marshal(E record);

	T marshal(Collection<E> records);
}
