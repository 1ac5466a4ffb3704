package com.brarerex.matching.dataconnector.writer.factories;

import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.utils.jms.JmsUtil;
import com.brarerex.matching.dataconnector.writer.dao.flatfile.FlatFileWriterDao;
import com.brarerex.matching.dataconnector.writer.dao.jdbc.JdbcRecordWriterDao;
import com.brarerex.matching.dataconnector.writer.dao.mongo.MongoRecordWriterDao;
import com.brarerex.matching.dataconnector.writer.services.RecordWriter;
import com.brarerex.matching.dataconnector.writer.services.flatfile.FlatFileRecordWriter;
import com.brarerex.matching.dataconnector.writer.services.jdbc.JdbcRecordWriter;
import com.brarerex.matching.dataconnector.writer.services.jms.JmsRecordWriter;
import com.brarerex.matching.dataconnector.writer.services.mongo.MongoRecordWriter;
import com.zalmeto.logger.LoggerFactory;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * The factory will use the configuration to understand the Source / Output
 * type of a data connector and provide an appropriate writer to perform
 * processing for that type.
 * 
 */
@Service("recordWriterFactory")
public class RecordWriterFactory {
	/**
	 * Used only for trace and error logging.
	 */
	private final static Logger logger = LoggerFactory.getLogger(RecordWriterFactory.class);

	/**
	 * This method provides an appropriate recordWriter instance to handle write
	 * operations to the configured Source, using the supplied configuration.
	 * 
	 * @param outputConfiguration
	 *            the data source configuration.
	 * @return a RecordWriter capable of handling Writes for a given source.
	 */
	public RecordWriter provideRecordWriter(OutputConfiguration outputConfiguration) {
		// Assigned once by the matching case; the default case throws instead.
		RecordWriter writer;
		// Used only in log messages to identify which source the writer was built for.
		final Integer sourceId = outputConfiguration.getConnectionConfiguration().getSourceId();
		final DataConnectionType dataConnectionType = outputConfiguration.getConnectionConfiguration()
				.getConnectionType();

		// Switching on a null connection type throws NullPointerException before any case runs.
		switch (dataConnectionType) {
		case JDBC:
			logger.trace("RecordWriterFactory providing JdbcRecordWriter [{}] ", sourceId);
			// For each call to this method, create a Jdbc DAO service and
			// initialise it with the Data source configuration.
			final JdbcRecordWriterDao jdbcDao = new JdbcRecordWriterDao();
			// initialise() validates the configuration and opens the connection, so a bad
			// configuration fails here, before any writer exists.
			jdbcDao.initialise(outputConfiguration);
			writer = new JdbcRecordWriter(jdbcDao);
			break;
		case JMS:
			// The JMS writer takes the raw settings map and a fresh JmsUtil; no DAO is built for
			// it.
			writer = new JmsRecordWriter(outputConfiguration.getConnectionConfiguration().getConnectionSettings(), new JmsUtil());
			break;
		case MONGO:
			logger.trace("RecordWriterFactory providing MongoRecordWriter [{}] ", sourceId);
			// For each call to this method, create a Mongo DAO service and
			// initialise it with the Data source configuration.
			final MongoRecordWriterDao mongoDao = new MongoRecordWriterDao();
			// Each call builds a new DAO, and with it a new Mongo client, so writers never share a
			// connection.
			mongoDao.initialise(outputConfiguration);
			writer = new MongoRecordWriter(mongoDao);
			break;
		case FLATFILE:
			logger.trace("RecordWriterFactory providing FlatFileRecordWriter for source [{}] ", sourceId);

			// For each call to this method, create a flat file DAO service and
			// initialise it with the Data source configuration.
			final FlatFileWriterDao flatFileDao = new FlatFileWriterDao();
			// The flat file DAO is set up from the same configuration before the writer wraps it.
			flatFileDao.initialise(outputConfiguration);
			writer = new FlatFileRecordWriter(flatFileDao);
			break;
		case REST:
			logger.trace("RecordWriterFactory providing RESTRecordWriter [{}] ", sourceId);
			writer = null;
			break;

		// Reached only by connection types not handled above; the caller gets an
		// IllegalArgumentException.
		default:
			final String errorString = "RecordWriterFactory unable to provide RecordWriter for {} on source [{}]";
			logger.error(errorString, dataConnectionType, sourceId);
			throw new IllegalArgumentException("Unknown connection type: " + dataConnectionType);
		}

		return writer;
	}
}
