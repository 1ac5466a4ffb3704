package com.brarerex.matching.dataconnector.reader.connectors;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.brarerex.matching.dataconnector.reader.factories.RecordReaderFactory;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;

import java.util.Iterator;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Connects to the DataConnector access layer
 */
@SuppressWarnings(value = { "FLOC_FLAWED_LAZY_COMPUTATION_OF_SHARED_MUTABLE_DATA_USING_APACHE",
        "FLOC_FLAWED_LAZY_COMPUTATION_OF_SHARED_MUTABLE_DATA_USING_GOOGLE",
        "FLOC_FLAWED_LAZY_COMPUTATION_OF_SHARED_MUTABLE_DATA_USING_DOUBLE_LOCKING" })
@Service("inputConnector")
public class InputConnector
{
    private final DataSourceConfiguration dataSourceConfiguration;
    // Not final: it is created by provideRecordReader on first use and then reused for every later
    // call.
    private RecordReader recordReader;
    private final RecordReaderFactory recordReaderFactory;

    /**
     * Constructor, initialising the connector fields.
     *
     * @param dataSourceConfiguration The configuration of the input entity
     * @param recordReaderFactory     A factory producing record readers
     */
    @Autowired
    public InputConnector(@Qualifier("inputDataConnection") final DataSourceConfiguration dataSourceConfiguration,
        @Qualifier("recordReaderFactory") final RecordReaderFactory recordReaderFactory)
    {
        this.dataSourceConfiguration = dataSourceConfiguration;
        this.recordReaderFactory = recordReaderFactory;
    }

    /**
     * Fetch an iterator to iterate over the records in the data source.
     * @return the iterator
     */
    public Iterator<Record> getIterator()
    {
        final RecordReader recordReader = provideRecordReader();
        return recordReader.getIterator();
    }

    /**
     * Return a single record in accordance with the record id
     * @param recordId The recordId.
     * @return the record returned.
     */
    public Record getRecordById(final String recordId)
    {
        // A null id is rejected before the reader is created, so a bad call never triggers reader
        // initialisation.
        if (recordId == null)
        {
            throw new IllegalInputException("Record Id must be provided.");
        }
        return provideRecordReader().getRecordById(recordId);
    }

    /**
     * Gets the output record
     * @param fields the fields to get
     * @param recordId the records id
     * @return the output record
     */
    public OutputRecord getOutputRecordById(final Set<String> fields, final String recordId)
    {
        // No null checks here; fields and recordId go to the reader exactly as given.
        return provideRecordReader().getOutputRecordById(fields, recordId);
    }

    /**
     * Validates the set of fields match those expected by the mapping.
     * @param fields the fields to be validated
     * @return true if fields are valid, else false
     */
    public boolean validate(final Set<String> fields)
    {
        // An empty field set counts as valid without creating the reader. A null set throws
        // NullPointerException from isEmpty.
        return (fields.isEmpty() || provideRecordReader().validateDataSourceFields(fields));
    }

    /*
     * A private method to generate an instance of the record Reader. Note because the readers' initialisation
     * involves a potentially expensive operation the record reader is not initialised unless required.
     */
    private RecordReader provideRecordReader()
    {
        // The factory is called only while no reader is held; afterwards the same reader is
        // returned instead of building another.
        if (recordReader == null)
        {
            this.recordReader = recordReaderFactory.provideRecordReader(dataSourceConfiguration);
        }
        return recordReader;
    }
}
