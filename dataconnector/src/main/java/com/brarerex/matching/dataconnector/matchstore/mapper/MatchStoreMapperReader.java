package com.brarerex.matching.dataconnector.matchstore.mapper;

/**
 * Reads a match store entry of type E back into internal type T.
 */
public interface MatchStoreMapperReader<E, T> {

    /**
     * Generic mapper converting external representation (E)to an internal (T) representation
     *
     * @param external External representation.
     * @return Internal representation
     */
    T map(E external);

}
