/*
 * Exposes a JMS queue as a record source that can only be read in order. Iteration hands the
 * stored data source configuration to the JMS utility and returns whatever iterator it builds.
 * Both ID lookups always throw RecordNotFoundException, and field validation accepts any input.
 */
package com.brarerex.matching.dataconnector.reader.services.jms;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.exceptions.RecordNotFoundException;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;
import com.brarerex.matching.dataconnector.utils.jms.JmsUtil;

import java.util.Iterator;
import java.util.Set;

/**
 * Class for reading records in queues via JMS.
 */
public class JmsRecordReader implements RecordReader
{
    /**
     * Holds the configuration details for this data source.
     */
    private final DataSourceConfiguration dataSourceConfiguration;

    /**
     * Util class to access JMS.
     */
    private final JmsUtil jmsUtil;

    /**
     * Constructor.
     *
     * @param dataSourceConfig {@link DataSourceConfiguration} object.
     * @param jmsUtilInput Utility class to handle JMS interactions.
     */
    public JmsRecordReader(final DataSourceConfiguration dataSourceConfig, final JmsUtil jmsUtilInput)
    {
        // Only the configuration is checked. The JMS utility is stored as given and is first used
        // when getIterator is called.
        if (dataSourceConfig == null)
        {
            throw new IllegalArgumentException("Input data source configuration must be provided.");
        }

        this.dataSourceConfiguration = dataSourceConfig;
        this.jmsUtil = jmsUtilInput;
    }

    @Override
    public Iterator<Record> getIterator()
    {
        // This reader keeps no iteration state of its own, so each call asks the utility again
        // using the same configuration.
        return jmsUtil.createJmsQueueIterator(dataSourceConfiguration);
    }

    @Override
    public Record getRecordById(final String recordId)
    {
        // A queue source offers no lookup by ID, so this method and getOutputRecordById throw
        // whatever arguments they get, null included.
        throw new RecordNotFoundException("Search is not supported for JMS.");
    }

    @Override
    public OutputRecord getOutputRecordById(final Set<String> fields, final String recordId)
    {
        throw new RecordNotFoundException("Search is not supported for JMS.");
    }
    @Override
    public boolean validateDataSourceFields(final Set<String> fields)
    {
        return true;
    }
}
