package com.brarerex.matching.dataconnector.writer.services.mongo;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.dataconnector.writer.dao.mongo.MongoRecordWriterDao;
import com.brarerex.matching.dataconnector.writer.services.RecordWriter;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;

/**
 * MongoRecordWriter is used to manage the interaction between the matcher and a
 * Mongo database. This will ensure that the results produced by matching are
 * written to the Mongo configuration.
 */
public class MongoRecordWriter implements RecordWriter {

	/** The logger. */
	private static final Logger logger = LoggerFactory.getLogger(MongoRecordWriter.class);

	/**
	 * Dao that is responsible for writing data to Mongo.
	 */
	private MongoRecordWriterDao dao;

	public MongoRecordWriter(MongoRecordWriterDao mongoRecordWriterDao) {
		logger.debug("new MongoRecordWriter({})", mongoRecordWriterDao);
		// Checked up front so every later call can rely on a non-null dao.
		if (mongoRecordWriterDao == null) {
			throw new IllegalArgumentException("mongoRecordWriterDao cannot be null.");
		}
		this.dao = mongoRecordWriterDao;
	}

	/**
	 * Send the record interaction stream to the Mongo database.
	 *
	 * @param stream the interaction stream that will sent to the database.
	 */
	@Override
	public void putStream(Stream<OutputRecord> stream) {
		// This logs the stream object's toString, not the records inside it.
		logger.debug("MongoRecordWriter.putStream({})", stream);
		// Only the reference is checked; elements and emptiness are left to the dao, unlike
		// putBatch.
		if (stream == null) {
			throw new IllegalArgumentException("Stream cannot be null.");
		}
		dao.putStream(stream);
	}

	/**
	 * Send the collection of record interactions to the Mongo database.
	 *
	 * @param records the collection of record interactions to be sent to the
	 *                database.
	 */
	@Override
	public void putBatch(Collection<OutputRecord> records) {
		// Logged at debug, so the full batch appears in logs whenever debug is on.
		logger.debug("MongoRecordWriter.putBatch({})", records);
		if (records == null) {
			throw new IllegalArgumentException("Records collection cannot be null.");
		}
		// Empty batches are rejected before reaching the dao.
		if (records.isEmpty()) {
			throw new IllegalArgumentException("Records collection cannot be empty.");
		}
		dao.putBatch(records);
	}

	/**
	 * Send an individual record interaction to the Mongo database.
	 *
	 * @param record the record interaction to be sent to the database.
	 */
	@Override
	public void putRecord(OutputRecord record) {
		logger.debug("MongoRecordWriter.putRecord({})", record);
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
		// Intentionally left blank.
		logger.debug("Flush not supported by Mongo data access object");
	}

	/**
	 * Nothing happens here, so calling close repeatedly, or before any write, has no effect.
	 */
	@Override
	public void close() {
		// Intentionally left blank
	}

	@Override
	public boolean validateDataSourceFields(Set<String> fields) {
		// Method for checking data source field names/types is not yet implemented.
		// Always return true.
		return true;
	}
}
