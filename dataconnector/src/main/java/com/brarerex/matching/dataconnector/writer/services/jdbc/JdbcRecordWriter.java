package com.brarerex.matching.dataconnector.writer.services.jdbc;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.dataconnector.writer.dao.jdbc.JdbcRecordWriterDao;
import com.brarerex.matching.dataconnector.writer.services.RecordWriter;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;

/**
 * JdbcRecordWriter is used to manage the interaction between the matcher and
 * the JDBC database. This will ensure that the results produced by matching are
 * written to the JDBC configuration.
 */
public class JdbcRecordWriter implements RecordWriter {

	/** The logger. */
	private static final Logger logger = LoggerFactory.getLogger(JdbcRecordWriter.class);

	/**
	 * Dao that is responsible for writing data to JDBC database.
	 */
	private JdbcRecordWriterDao dao;

	/**
	 * Constructing a record writer for jdbc requires a JdbcRecordWriterDao.
	 *
	 * @param dao the jdbc record writer dao
	 */
	public JdbcRecordWriter(JdbcRecordWriterDao dao) {
		logger.trace("new JdbcRecordWriter");
		// Checked up front so every later call can use the dao without a null test.
		if (dao == null) {
			throw new IllegalArgumentException("jdbcRecordWriterDao cannot be null.");
		}
		this.dao = dao;
	}

	/**
	 * Send the record interaction stream to the JDBC database.
	 *
	 * @param stream the interaction stream that will sent to the database.
	 */
	@Override
	public void putStream(Stream<OutputRecord> stream) {
		logger.trace("JdbcRecordWriter.putStream()");
		// Only the stream reference is checked; the stream goes to the dao whole, so its elements
		// and emptiness are left to the dao.
		if (stream == null) {
			throw new IllegalArgumentException("Stream cannot be null.");
		}
		dao.putStream(stream);
	}

	/**
	 * Send the collection of record interactions to the JDBC database.
	 *
	 * @param records the collection of record interactions to be sent to the
	 *                database.
	 */
	@Override
	public void putBatch(Collection<OutputRecord> records) {
		// At trace level the whole collection is written to the log.
		logger.trace("JdbcRecordWriter.putBatch({})", records);
		if (records == null) {
			throw new IllegalArgumentException("Records collection cannot be null.");
		}
		// Empty batches are rejected here, while an empty stream passed to putStream is not.
		if (records.isEmpty()) {
			throw new IllegalArgumentException("Records collection cannot be empty.");
		}
		this.dao.putBatch(records);
	}

	/**
	 * Send an individual record interaction to the JDBC database.
	 *
	 * @param record the record interaction to be sent to the database.
	 */
	@Override
	public void putRecord(OutputRecord record) {
		logger.trace("JdbcRecordWriter.putRecord({})", record);
		if (record == null) {
			throw new IllegalArgumentException("Record cannot be null.");
		}
		dao.putRecord(record);
	}

	/**
	 * Flushing is not supported; only logs.
	 */
	@Override
	public void flush() {
		//Intentionally left blank.
		logger.debug("Flush not supported by JDBC data access object");
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void close() {
		//Intentionally left blank.
	}

	/**
	 * Unlike the flat file, JMS and Mongo writers, this one asks the dao instead of answering
	 * true, so the result depends on the dao's check.
	 */
	@Override
	public boolean validateDataSourceFields(Set<String> fields) {
		return this.dao.validateDataSourceFields(fields);
	}
}
