package com.brarerex.matching.dataconnector.matchstore.mapper;

import com.brarerex.matching.common.Record;

import java.util.Collection;

/**
 * Turns records into the store representation T. The collection overload yields a single T for the
 * whole collection.
 */
public interface MatchStoreMapperWriter<T> {

    /**
     * Generic mapper converting internal representation to an external (T) representation.
     *
     * @param record Internal record representation.
     * @return T External representation
     */
    T marshal(Record record);

    /**
     * Generic mapper converting internal representation to an external (T) representation.
     *
     * @param recordCollection Collection of internal record representations.
     * @return T External representation
     */
    T marshal(Collection<Record> recordCollection);

}
