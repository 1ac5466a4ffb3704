/*
 * Reads records from one MongoDB collection in two ways. Converted Records are read through a
 * MongoTemplate, and raw documents are read for string-only output records. initialise must run
 * before any other method, because it sets the template, the collection name and the ID field name
 * that the other methods read. It also registers the element mapping as a custom conversion, so
 * every Record read through the template goes through MongoRecordMapperReader. The ID parser is
 * created on the first lookup of either kind and then shared by both lookup methods.
 */
package com.brarerex.matching.dataconnector.reader.services.mongo;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.Field;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.exceptions.RecordNotFoundException;
import com.brarerex.matching.dataconnector.reader.mapper.mongo.MongoRecordMapperReader;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;
import com.brarerex.matching.dataconnector.utils.mongo.MongoIdParser;
import com.zalmeto.logger.LoggerFactory;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.CustomConversions;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Dao for reading {@link Record}s from Mongo DB using a supplied data mapping.
 */
public class MongoRecordReader implements RecordReader
{
    /**
     * Logger object.
     */
    private static final Logger logger = LoggerFactory.getLogger(MongoRecordReader.class);

    /**
     * Simple error message using record ID.
     */
    private static final String ERROR_FORMAT = "No record found with ID %s";
    /**
     * Multiple results error message using record ID.
     */
    private static final String MULTIPLE_RESULTS_ERROR =
        "Multiple records found with ID %s, unable to return any result";

    /**
     * Mongo template used to interact with MongoDB.
     */
    private MongoTemplate mongo;

    /**
     * The mongodb collection that data will be read from.
     */
    private String collection;

    /**
     * The name of the field within mongodb used to hold record _ID values.
     */
    private String pkName;

    /**
     * MongoDb id parser.
     */
    private MongoIdParser idParser;

    /**
     * The order of steps matters here: configureMongo must come before setConverters, which reads
     * the template's converter. On a second call the existing template is kept and new connection
     * settings are ignored. The collection, the converters and pkName are replaced.
     */
    public void initialise(final DataSourceConfiguration dataSourceConfiguration)
    {
        // Check that we have actually been given parameters before applying them.
        if (dataSourceConfiguration == null)
        {
            throw new IllegalArgumentException("Input Data Source Configuration must be provided.");
        }
        // Need to set the collection.
        collection = dataSourceConfiguration.getConnectionConfiguration().getConnectionSettings().get("Collection");

        configureMongo(dataSourceConfiguration);

        // Register the record mapper as a custom conversion.
        final MongoRecordMapperReader recordMapper =
            new MongoRecordMapperReader(dataSourceConfiguration.getElementMapping());
        setConverters(recordMapper);

        // The ID field is the key of the first element map whose type is ID, in the map's own
        // iteration order. If several entries are marked ID, which one wins depends on that order.
        // If none is marked ID, the name falls back to the empty string.
        pkName = dataSourceConfiguration.getElementMapping().getElementMaps().entrySet().stream()
            .filter(entry -> entry.getValue().getElementType().equals(ElementType.ID)).findFirst()
            .map(Map.Entry::getKey).orElse("");

        logger.debug("MongoRecordReaderDao.setCollection({}) assigning collection {}",
            dataSourceConfiguration, collection);
    }

    @Override
    public Iterator<Record> getIterator()
    {
        // findAll builds the whole collection into a List before the iterator is returned, so
        // every document is converted up front by the registered mapper.
        return this.mongo.findAll(Record.class, collection).iterator();
    }

    @Override
    public Record getRecordById(final String recordId)
    {
        final Query query = new Query();
        // The parser is built lazily because it needs the DBCollection and pkName, and both are
        // only known after initialise.
        if (idParser == null)
        {
            final DBCollection dbCollection = mongo.getCollection(collection);
            idParser = new MongoIdParser(dbCollection, pkName);
        }
        // The criterion compares pkName with the parser's result rather than with the raw string,
        // so the value's type is chosen by MongoIdParser.
        query.addCriteria(Criteria.where(pkName).is(idParser.parseRecordId(recordId)));

        final List<Record> results = this.mongo.find(query, Record.class, collection);
        // Zero matches and more than one match both raise RecordNotFoundException and differ only
        // in the message. For example, two documents that share an ID value give the "Multiple
        // records" message.
        if (results == null || results.isEmpty())
        {
            logger.error("No record found with ID {}", recordId);
            throw new RecordNotFoundException(String.format(ERROR_FORMAT, recordId));
        }
        else if (results.size() > 1)
        {
            logger.error("Multiple records found with ID {}, unable to return any result", recordId);
            throw new RecordNotFoundException(String.format(MULTIPLE_RESULTS_ERROR, recordId));
        }
        // At this point there is exactly one result, converted to a Record by the custom mapper.
        return results.get(0);
    }

    @Override
    public OutputRecord getOutputRecordById(final Set<String> fields, final String recordId)
    {
        // This method works on the raw collection, not the template, so the custom converter is
        // bypassed and the fields come straight from the stored document.
        final DBCollection dbCollection = mongo.getCollection(collection);
        if (idParser == null)
        {
            idParser = new MongoIdParser(dbCollection, pkName);
        }
        final Object recordIdObject = idParser.parseRecordId(recordId);
        final BasicDBObject whereQuery = new BasicDBObject(pkName, recordIdObject);
        final DBCursor dbCursor = dbCollection.find(whereQuery);
        // The same rule as getRecordById applies: the method continues only when exactly one
        // document matches the parsed ID.
        if (dbCursor == null || dbCursor.count() == 0)
        {
            logger.error("No record found with ID {}", recordId);

            throw new RecordNotFoundException(String.format(ERROR_FORMAT, recordId));
        }
        else if (dbCursor.count() > 1)
        {
            logger.error("Multiple records found with ID {}, unable to return any result", recordId);
            throw new RecordNotFoundException(String.format(MULTIPLE_RESULTS_ERROR, recordId));
        }
        final OutputRecord outputRecord = new OutputRecord();
        final DBObject dbObject = dbCursor.next();
        // Every requested name appears in the output, with STRING type. A missing or null value
        // becomes an empty string, and any other value goes through String.valueOf. For example,
        // fields {a, b} against a document {a: 42} gives a="42" and b="". An empty fields set
        // gives an empty OutputRecord.
        for (final String fieldName : fields)
        {
            final Object value = dbObject.get(fieldName);
            if (value != null)
            {
                final Field field = new Field(String.valueOf(value), ValueType.STRING);
                outputRecord.put(fieldName, field);
            }
            else
            {
                final Field field = new Field("", ValueType.STRING);
                outputRecord.put(fieldName, field);
            }
        }
        return outputRecord;
    }

    @Override
    public boolean validateDataSourceFields(final Set<String> fields)
    {
        // No check is made against the stored documents: any field set, including an empty one, is
        // reported as valid.
        return true;
    }

    /**
     * Sets the {@link MongoRecordMapperReader} to allow conversion between data model and Mongo format.
     *
     * @param mapper The mapper to convert with.
     */
    private void setConverters(final MongoRecordMapperReader mapper)
    {
        if (mapper == null)
        {
            throw new IllegalArgumentException("No Record Mapper provided");
        }
        // The cast works because a MongoTemplate built from a client and a database name uses a
        // MappingMongoConverter by default.
        final MappingMongoConverter mappingMongoConverter = (MappingMongoConverter) mongo.getConverter();
        // This replaces all of the converter's custom conversions with a list that holds only this
        // mapper.
        mappingMongoConverter.setCustomConversions(new CustomConversions(Lists.newArrayList(mapper)));
        // afterPropertiesSet re-initialises the converter so that the new conversions take effect.
        // Without it, reads would not use the mapper.
        mappingMongoConverter.afterPropertiesSet();
    }

    /**
     * Builds the MongoDb Client.
     *
     * @param dataSourceConfiguration the configuration for the data source.
     */
    private void configureMongo(final DataSourceConfiguration dataSourceConfiguration)
    {
        // The template is built only once per instance. Later initialise calls reuse it whatever
        // their settings.
        if (mongo == null)
        {
            final Map<String, String> settings =
                dataSourceConfiguration.getConnectionConfiguration().getConnectionSettings();
            final String url = settings.get("MongoUrl");
            final String port = settings.get("MongoPort");
            final String database = settings.get("Database");
            final String user = settings.get("UserName");
            final String pwd = settings.get("Password");

            // A missing or non-numeric MongoPort makes Integer.valueOf throw, so the template is
            // never built.
            final ServerAddress address = new ServerAddress(url, Integer.valueOf(port));

            // Without a UserName the password is ignored and the client connects with no
            // credentials.
            if (user == null)
            {
                logger.info("No username supplied - attempting connection without credentials.");
                mongo = new MongoTemplate(new MongoClient(address), database);
            }
            else
            {
                if (pwd == null)
                {
                    throw new IllegalArgumentException("Password must be provided when a UserName is supplied.");
                }

                final MongoCredential credential;
                try
                {
                    // The credential uses the configured database as its authentication source.
                    credential = MongoCredential.createCredential(user, database, pwd.toCharArray());
                }
                catch (final IllegalArgumentException e)
                {
                    logger.error("Error creating connection credentials {}", e.getMessage());
                    // The original exception is kept as the cause, and callers still see the same
                    // exception type.
                    throw new IllegalArgumentException(e);
                }

                mongo = new MongoTemplate(new MongoClient(address, Collections.singletonList(credential)), database);
            }
        }
    }
}
