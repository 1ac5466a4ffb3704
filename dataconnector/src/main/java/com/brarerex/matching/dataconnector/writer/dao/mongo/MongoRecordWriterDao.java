package com.brarerex.matching.dataconnector.writer.dao.mongo;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.writer.mapper.mongo.MongoRecordMapperWriter;
import com.zalmeto.logger.LoggerFactory;
import com.google.common.collect.Lists;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.CustomConversions;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;

/**
 * Mongo DB implementation of the Record writer DAO.
 * 
 */
public class MongoRecordWriterDao {
	/**
	 * Shared by every instance; each instance holds its own template and collection name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MongoRecordWriterDao.class);

	/**
	 * Stays null until initialise() runs, so every put method requires initialise() to be called
	 * first.
	 */
	private MongoTemplate mongo;
	private String collectionName;

	/**
	 * Having instantiated the DAO, callers must first provide the configuration
	 * and initialise.
	 * 
	 * Creates reusable connections to enable the DAO to write to Mongo.
	 * 
	 * @param outputConfiguration
	 *            The output configuration.
	 */
	public void initialise(OutputConfiguration outputConfiguration) {
		// The checks run in this order so each message names the first missing level of the
		// configuration.
		if (outputConfiguration == null) {
			throw new IllegalArgumentException("Output Data Source Configuration must be provided.");
		}

		if (outputConfiguration.getConnectionConfiguration() == null) {
			throw new IllegalArgumentException("Output Connection Configuration must be provided.");
		}

		if (outputConfiguration.getConnectionConfiguration().getConnectionSettings() == null
				|| outputConfiguration.getConnectionConfiguration().getConnectionSettings().isEmpty()) {
			throw new IllegalArgumentException("Output Connection Settings must be provided and populated.");
		}

		// Generate the mongo datasource
		Map<String, String> mongoSettings = outputConfiguration.getConnectionConfiguration().getConnectionSettings();
		// The "Database" setting names both the database written to and the database the
		// credentials authenticate against.
		mongo = new MongoTemplate(this.generateMongoDataSource(mongoSettings), mongoSettings.get("Database"));
		// No check here: a missing "Collection" setting is passed to each insert as it is.
		collectionName = outputConfiguration.getConnectionConfiguration().getConnectionSettings().get("Collection");

		// Setup the Mongo record mapper and use it as the Mongo converter.
		final MongoRecordMapperWriter mongoMapperWriter = new MongoRecordMapperWriter(outputConfiguration);
		// The cast relies on the template's default converter being a MappingMongoConverter.
		final MappingMongoConverter mappingMongoConverter = (MappingMongoConverter) mongo.getConverter();
		mappingMongoConverter
				.setCustomConversions(new CustomConversions(Lists.newArrayList(mongoMapperWriter)));
		// Reinitialises the converter so the newly set custom conversions are used on later
		// inserts.
		mappingMongoConverter.afterPropertiesSet();
	}

	/**
	 * Write method for processing a Stream of records. It will send that Stream
	 * to be processed in a batch.
	 * 
	 * @param recordStream
	 *            the Stream of records to be written.
	 */
	public void putStream(Stream<OutputRecord> recordStream) {
		logger.debug("MongoRecordWriterDao.putStream({})", recordStream);
		// The whole stream is collected into memory and written with a single insert.
		mongo.insert(recordStream.collect(Collectors.toList()), collectionName);
	}

	/**
	 * Requests that the DAO writes the supplied records.
	 * 
	 * @param records
	 *            The records to be written.
	 *
	 */
	public void putBatch(Collection<OutputRecord> records) {
		logger.debug("MongoRecordWriterDao.putBatch({})", records);
		mongo.insert(records, collectionName);
	}

	/**
	 * Requests that the DAO writes the supplied record.
	 * 
	 * @param record
	 *            The record to be written.
	 *
	 */
	public void putRecord(OutputRecord record) {
		logger.debug("MongoRecordWriterDao.putRecord({})", record);
		mongo.insert(record, collectionName);
	}

	/**
	 * Builds a single-server client; a missing or non-numeric "MongoPort" fails with
	 * NumberFormatException when the port is parsed.
	 */
	private Mongo generateMongoDataSource(Map<String, String> settings) {
		final String url = settings.get("MongoUrl");
		final String port = settings.get("MongoPort");
		final String database = settings.get("Database");
		final String user = settings.get("UserName");
		final String pwd = settings.get("Password");


		ServerAddress address = new ServerAddress(url, Integer.valueOf(port));

		// Credentials are used only when "UserName" is present; "Password" is read only on this
		// path.
		if (user == null) {
			logger.info("No username supplied - attempting connection without credentials.");
			return new MongoClient(address);
		}

		if (pwd == null) {
			throw new IllegalArgumentException("Password must be provided when a UserName is supplied.");
		}

		MongoCredential credential;
		try {
			credential = MongoCredential.createCredential(user, database, pwd.toCharArray());
		} catch (IllegalArgumentException e) {
			logger.error("Error creating connection credentials {}", e.getMessage());
			// Rethrown with the original exception as its cause, so the driver's message is kept.
			throw new IllegalArgumentException(e);
		}

		return new MongoClient(address, Collections.singletonList(credential));
	}
}
