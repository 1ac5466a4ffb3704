package com.brarerex.matching.dataconnector.writer.services.flatfile;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.dataconnector.writer.dao.flatfile.FlatFileWriterDao;
import com.brarerex.matching.dataconnector.writer.services.RecordWriter;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;

/**
 * Writes data to a flat file.
 */
public class FlatFileRecordWriter implements RecordWriter {

	/** The logger. */
	private static final Logger logger = LoggerFactory.getLogger(FlatFileRecordWriter.class);

	/** The dao that will write the records to a flat file. */
	private FlatFileWriterDao dao;

	/**
	 * Instantiates a new flat file record writer.
	 *
	 * @param dao
	 *            the dao that will write the records to a flat file.
	 */
	public FlatFileRecordWriter(FlatFileWriterDao dao) {
		logger.trace("new FlatFileRecordWriter");
		// Checked up front so later calls never fail on a missing dao.
		if (dao == null)
			throw new IllegalArgumentException("FlatFileWriterDao cannot be null.");
		this.dao = dao;
	}

	/**
	 * Take a stream of records and write those to a flat file.
	 */
	@Override
	public void putStream(Stream<OutputRecord> records) {
		logger.trace("FlatFileRecordWriter.putStream");
		if (records == null)
			throw new IllegalArgumentException("Stream cannot be null.");
		// Each record goes straight to dao.putRecord, bypassing the null check in this class's
		// putRecord; an empty stream is accepted and writes nothing, unlike putBatch.
		records.forEach(dao::putRecord);
	}

	/**
	 * Take a collection of records and write those to a flat file.
	 */
	@Override
	public void putBatch(Collection<OutputRecord> records) {
		// At trace level the whole collection is written to the log.
		logger.trace("FlatFileRecordWriter.putBatch({})", records);
		if (records == null)
			throw new IllegalArgumentException("Records collection cannot be null.");
		// An empty batch is rejected rather than passed to the dao as a no-op.
		if (records.isEmpty())
			throw new IllegalArgumentException("Records collection cannot be empty.");
		dao.putBatch(records);
	}

	/**
	 * Take a record and write it to a flat file.
	 */
	@Override
	public void putRecord(OutputRecord record) {
		logger.trace("FlatFileRecordWriter.putRecord({})", record);
		if (record == null)
			throw new IllegalArgumentException("Record cannot be null.");
		dao.putRecord(record);
	}

	/**
	 * Write anything still in the buffer to a flat file.
	 */
	@Override
	public void flush() {
		dao.flush();
	}

	/**
	 * Close the flat file writer.
	 */
	@Override
	public void close() {
		logger.trace("FlatFileRecordWriter.close()");
		dao.close();
	}

	@Override
	public boolean validateDataSourceFields(Set<String> fields) {
		// This class currently does not utilize data source field names/types.
		// It will always be valid at this point.
		return true;
	}

}
