package com.brarerex.matching.dataconnector.configuration.data;

/**
 * Filter configuration that indicates that all or unique records should be processed.  DUPLICATES will only get records
 * that are duplicates from the available data.
 */
public enum Filter
{
    /**
     * Indicates that all records should be processed.
     */
    ALL,

    /**
     * Indicates that unique records should be processed.
     */
    UNIQUE,

    /**
     * Indicates that duplicates should be processed.
     */
    DUPLICATES
}
