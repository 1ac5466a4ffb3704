package com.brarerex.matching.dataconnector.reader.services;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;

import java.util.Iterator;
import java.util.Set;

/**
 * <br/>RECORD READER INTERFACE.
 */
public interface RecordReader {

    /**
     * Iterator to iterate through records from data source.
     * @return the Iterable of Records
     */
    Iterator<Record> getIterator();

    /**
     * Gets the record for the supplied recordId.
     * @param recordId the id
     * @return the record
     */
    Record getRecordById(String recordId);

    /**
     * Gets the record for the supplied recordId.
     * @param fields The fields in the source data source.
     * @param recordId the id
     * @return the record
     */
    OutputRecord getOutputRecordById(Set<String> fields, String recordId);
    
    /**
     * Validate that the supplied set of fields exist in the data source.
     * @param fields the fields to validate.
     * @return true if valid false if not.
     */
    boolean validateDataSourceFields(Set<String> fields);
}
