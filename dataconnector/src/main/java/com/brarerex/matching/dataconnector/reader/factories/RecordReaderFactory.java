/*
 * Chooses and builds the RecordReader that fits the connection type in a data source
 * configuration. Flat-file and Mongo readers are constructed and then initialised with the
 * configuration. JDBC goes through a JdbcRecordReaderDao that is initialised first and then
 * wrapped in a JdbcRecordReader. JMS readers take the configuration and a new JmsUtil in their
 * constructor. Every call builds a new reader, and the factory holds no state besides its logger.
 */
package com.brarerex.matching.dataconnector.reader.factories;

import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.reader.dao.jdbc.JdbcRecordReaderDao;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;
import com.brarerex.matching.dataconnector.reader.services.flatfile.FlatFileRecordReader;
import com.brarerex.matching.dataconnector.reader.services.jdbc.JdbcRecordReader;
import com.brarerex.matching.dataconnector.reader.services.jms.JmsRecordReader;
import com.brarerex.matching.dataconnector.reader.services.mongo.MongoRecordReader;
import com.brarerex.matching.dataconnector.utils.jms.JmsUtil;
import com.zalmeto.logger.LoggerFactory;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Creates instances of implementations of {@link RecordReader}.
 */
@Service("recordReaderFactory")
@SuppressWarnings(value =
{ "PMD.ExceptionAsFlowControl", "checkstyle:com.puppycrawl.tools.checkstyle.checks"
        + ".design.DesignForExtensionCheck",
        "checkstyle:com.puppycrawl.tools.checkstyle.checks.design.FinalClassCheck" })
public class RecordReaderFactory
{
    private static final Logger logger = LoggerFactory.getLogger(RecordReaderFactory.class);

    /**
     * This method provides concrete implementations of the {@link RecordReader} interface.
     *
     * @param inputConfiguration The configuration for the data source.
     * @return The concrete implementation of the RecordReader interface for the data source type provided.
     */
    public RecordReader provideRecordReader(final DataSourceConfiguration inputConfiguration)
    {

        // The source id is read only so the error branch can log it.
        final Integer sourceId = inputConfiguration.getConnectionConfiguration().getSourceId();
        final DataConnectionType dataConnectionType = inputConfiguration.getConnectionConfiguration().getConnectionType();

        // A null connection type makes this switch throw a NullPointerException before any case
        // runs.
        switch (dataConnectionType)
        {
        case FLATFILE:
            final FlatFileRecordReader flatFileReader = new FlatFileRecordReader();
            flatFileReader.initialise(inputConfiguration);
            return flatFileReader;
        case JDBC:
            final JdbcRecordReaderDao jdbcDao = new JdbcRecordReaderDao();
            // The dao is initialised before wrapping, so the JdbcRecordReader receives one whose
            // data source and mappers are already set.
            jdbcDao.initialise(inputConfiguration);
            return new JdbcRecordReader(jdbcDao);
        case MONGO:
            final MongoRecordReader mongoReader = new MongoRecordReader();
            mongoReader.initialise(inputConfiguration);
            return mongoReader;
        case JMS:
            return new JmsRecordReader(inputConfiguration, new JmsUtil());
        default:
            // Logs the unmatched type and source id before the exception, so the failure stays
            // traceable even if the caller drops the exception.
            logger.error("RecordWriterFactory unable to provide RecordWriter for {} on source [{}]"
                , dataConnectionType, sourceId);
            throw new IllegalArgumentException("Unknown connection type: " + dataConnectionType);
        }
    }
}
