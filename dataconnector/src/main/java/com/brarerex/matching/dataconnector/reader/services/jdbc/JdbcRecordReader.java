/*
 * Implements the record reader by handing every call to a JDBC data-access object, logging
 * failures around the delegated calls and rethrowing the same exception so callers still see them.
 * The reader holds no state beyond that DAO.
 */
package com.brarerex.matching.dataconnector.reader.services.jdbc;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.exceptions.RecordNotFoundException;
import com.brarerex.matching.dataconnector.reader.dao.jdbc.JdbcRecordReaderDao;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;
import com.zalmeto.logger.LoggerFactory;

import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.dao.DataAccessException;

public class JdbcRecordReader implements RecordReader {

    private static final Logger logger = LoggerFactory.getLogger(JdbcRecordReader.class);
    private static final String DAO_ERROR = "JdbcRecordReader.%s returning empty - encountered error {%s}";

    private JdbcRecordReaderDao dao;

    /**
     * Constructor.
     * @param dao the dao
     */
    public JdbcRecordReader(JdbcRecordReaderDao dao) {
        logger.trace("new JdbcRecordReader");
        // A null DAO is rejected up front because every method calls it without a check.
        if (dao == null) {
            throw new IllegalArgumentException("JdbcRecordReaderDao cannot be null.");
        }
        this.dao = dao;
    }

    @Override
    public Iterator<Record> getIterator() {
        // Only DataAccessException is logged here, then rethrown unchanged.
        try {
            return dao.getIterator();
        } catch (DataAccessException e) {
            logger.error(String.format(DAO_ERROR, "getStream", e.getMessage()));
            throw e;
        }
    }

    @Override
    public Record getRecordById(String recordId) {
        // Only RecordNotFoundException is logged; any other exception from the DAO passes through
        // unlogged.
        try {
            return dao.getRecordById(recordId);
        } catch (RecordNotFoundException e) {
            logger.error(String.format(DAO_ERROR, "getRecordById (" + recordId + ")",
                e.getMessage()));
            throw e;
        }
    }

    @Override
    public OutputRecord getOutputRecordById(Set<String> fields, String recordId) {
        try {
            return dao.getOutputRecordById(fields, recordId);
        } catch (RecordNotFoundException e) {
            logger.error("Record `{}` not found", recordId, e);
            throw e;
        } catch (DataAccessException e) {
            logger.error(String.format(DAO_ERROR, "getOutputRecordById (" + recordId + ")", e.getMessage()));
            throw e;
        }
    }

    @Override
    public boolean validateDataSourceFields(Set<String> fields) {
        // Validation is left wholly to the DAO, with no logging or exception handling.
        return dao.validateDataSourceFields(fields);
    }
}
