/*
 * Connects to a MongoDB collection and stores, reads, replaces and removes match-store records in
 * it, and writes cluster results onto them. initialise must run first: it reads the connection
 * settings, builds a MongoTemplate, and registers the shared reader and writer on its converter.
 * Every later call uses the template and collection name it sets. Records are located by their ID
 * and SOURCE_ID fields, and cluster results are written into CLUSTER_ID and MATCH_SCORE on the
 * matching document.
 */
package com.brarerex.matching.dataconnector.matchstore.dao.mongo;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.exceptions.RecordNotFoundException;
import com.brarerex.matching.dataconnector.matchstore.mapper.mongo.MongoMatchStoreMapperReader;
import com.brarerex.matching.dataconnector.matchstore.mapper.mongo.MongoMatchStoreMapperWriter;
import com.brarerex.matching.dataconnector.matchstore.serializers.RecordSerializer;
import com.brarerex.matching.dataconnector.utils.mongo.MongoIdParser;
import com.zalmeto.logger.LoggerFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.CustomConversions;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * Persistent implementation of the Match Store utilising a Mongo schema
 */
public class MongoMatchStoreDao {

    /** Error message thrown when null Record cannot be passed to Mongo. */
    private static final String NULL_RECORD_MESSAGE = "Record cannot be null.";

    /** The logger for this class. */
    private static final Logger logger = LoggerFactory.getLogger(MongoMatchStoreDao.class);

    /**
     * The collection holding the records that may be matched.
     */
    private String collectionName;

    /**
     * A connection to the Mongo data source being utilised.
     */
    private MongoTemplate mongo;

    /**
     * Created lazily on the first getByRecordId call from the collection and its "ID" field, then
     * reused for every later lookup.
     */
    private MongoIdParser idParser;

    /**
     * Kept as a field because getStream calls it directly; it is also registered as a converter in
     * initialise.
     */
    private MongoMatchStoreMapperReader mapperReader;

    /**
     * Initialises a connection to the match store.
     *
     * @param matchStoreDataSourceConfiguration The configuration for the desired matchstore.
     */
    public void initialise(ConnectionConfiguration matchStoreDataSourceConfiguration) {

        // The keys read from this map are Collection, Database, MongoUrl, MongoPort, UserName and
        // Password, and a missing key yields null.
        final Map<String, String> connectionSettings = matchStoreDataSourceConfiguration.getConnectionSettings();

        //retrieve Mongo collection, which in correlation with an RDMS refers to the table name
        collectionName = connectionSettings.get("Collection");

        logger.debug("Initialising Match Store connection assigning collection {}", collectionName);

        final String database = connectionSettings.get("Database");
        logger.debug("Initialising Match Store connection assigning database {}", database);

        //instantiate serialisation methods
        final RecordSerializer recordSerializer = new RecordSerializer(new ObjectMapper());

        // The reader and writer share one serializer and one ObjectMapper, so reads and writes use
        // the same JSON conventions.
        this.mapperReader = new MongoMatchStoreMapperReader(recordSerializer);
        final MongoMatchStoreMapperWriter mapperWriter = new MongoMatchStoreMapperWriter(recordSerializer);

        //connect
        this.mongo = new MongoTemplate(mongo(connectionSettings), database);

        //instantiate the converter - allows mapping
        final MappingMongoConverter mappingMongoConverter = (MappingMongoConverter) this.mongo.getConverter();

        //ensure custom serialisation methods are used
        mappingMongoConverter.setCustomConversions(new CustomConversions(Lists.newArrayList(mapperReader, mapperWriter)));

        // Called after setCustomConversions so that the converter applies the conversions just
        // set; without it the reader and writer would not take part in later find and insert
        // calls.
        mappingMongoConverter.afterPropertiesSet();
    }

    public Stream<Pair<String, Record>> getStream() {
        logger.debug("getStream()");
        // findAll loads the whole collection into a list before streaming, and each raw document
        // is turned into a key/record pair by the reader.
        return mongo.findAll(DBObject.class, collectionName).stream()
                .map(dbObject -> mapperReader.map(dbObject));
    }

    public Collection<Record> getByClusterId(final Integer clusterId) {
        final Query query = new Query();
        // Matches every document whose CLUSTER_ID equals the given value.
        query.addCriteria(Criteria.where("CLUSTER_ID").is(clusterId));
        final Collection<Record> result = mongo.find(query, Record.class, collectionName);
        if (result == null) {
            final String errorMessage = "No records found with cluster ID " + clusterId;
            throw new RecordNotFoundException(errorMessage);
        }
        return result;
    }

    public Record getByRecordId(final RecordId recordId) {
        final Query query = new Query();

        // The parser needs the live collection, which exists only after initialise, so it is built
        // on first use here rather than in initialise.
        if(this.idParser == null){
            final DBCollection dbCollection = this.mongo.getCollection(collectionName);
            this.idParser = new MongoIdParser(dbCollection, "ID");
        }

        // The record's ID string goes through the parser before it is compared with the stored
        // "ID" field. Unlike removeRecord, SOURCE_ID is not part of this query.
        query.addCriteria(Criteria.where("ID").is(this.idParser.parseRecordId(recordId.getRecId())));

        // findOne returns the first match, so if several sources share an ID only one record comes
        // back.
        final Record result = mongo.findOne(query, Record.class, collectionName);
        if (result == null) {
            final String errorMessage = "No record found with ID " + recordId.toString();
            throw new RecordNotFoundException(errorMessage);
        }
        return result;
    }

    public Collection<Record> getRecordsMatchingKey(final Integer blockingKeyType, final String blockingKeyValue) {
        throw new UnsupportedOperationException("Mongo Db operation not currently supported.");
    }

    public Collection<Record> getRecordsMatchingRecordId(final RecordId recordId) {
        throw new UnsupportedOperationException("Mongo Db operation not currently supported.");
    }

    public void putStream(final Stream<Record> records) {
        logger.debug("Retrieving a stream of records from the Match Store");

        if(records == null){
            throw new IllegalArgumentException("Records collection cannot be null.");
        }

        // The stream is consumed in full here so that all records are sent in a single insert
        // call. An empty stream gives an empty list.
        final List<Record> recordList = records.collect(Collectors.toList());

        mongo.insert(recordList, collectionName);
    }

    public void putBatch(final Collection<Record> records) {
        logger.debug("Insert a batch of records ({}) to the Match Store", records);

        if(records == null){
            throw new IllegalArgumentException("Records collection cannot be null.");
        }
        // Empty batches are rejected here, although putStream on its own accepts an empty stream.
        if(records.isEmpty()){
            throw new IllegalArgumentException("Records collection cannot be empty.");
        }

        putStream(records.stream());
    }

    public void putRecord(final Record record) {
        logger.debug("Insert a records ({}) to the Match Store", record);

        if(record == null){
            throw new IllegalArgumentException(NULL_RECORD_MESSAGE);
        }

        mongo.insert(record, collectionName);
    }

    public void replaceRecord(final Record record) {
        logger.debug("Replace a records ({}) in the Match Store", record);

        if(record == null){
            throw new IllegalArgumentException(NULL_RECORD_MESSAGE);
        }

        // Removal by ID and SOURCE_ID comes first, then the insert, so the store keeps one copy.
        // These are two separate calls, so if the insert fails the record stays removed.
        removeRecord(record);
        putRecord(record);
    }

    public void removeRecord(final Record record) {
        logger.debug("Remove a record ({}) from the Match Store", record);

        if(record == null){
            throw new IllegalArgumentException(NULL_RECORD_MESSAGE);
        }

        // record.getId() must be non-null. Both ID and SOURCE_ID must match, so the same ID under
        // another source is left untouched.
        final String recordId = record.getId().getRecId();
        final Query query = new Query();
        // For example, ID "42" with source 1 removes only that document and leaves ID "42" under
        // source 2. Every document matching both fields is removed.
        query.addCriteria(Criteria.where("ID").is(recordId).and("SOURCE_ID").is(record.getId().getSource()));
        mongo.remove(query, collectionName);
    }

    /**
     * Set the cluster result (cluster ID, match score as integer) associated with the records originating
     * from the supplied record.
     *
     * @param clusterRecord The cluster record for the resulting cluster.
     */
    public void setClusterResult(ClusterRecord clusterRecord) {
        logger.trace("Set clustering results on the cluster record ({})", clusterRecord);

        if(clusterRecord == null){
            throw new IllegalArgumentException("Cannot update null cluster record.");
        }

        // This query is built once and reused by both updates below, so both target the same
        // document.
        final Query query = Query.query(Criteria.where("ID")
                .is(clusterRecord.getRecordId().getRecId())
                .and("SOURCE_ID").is(clusterRecord.getRecordId().getSource()));

        // updateFirst changes only the first matching document and leaves any others untouched. No
        // error is raised when nothing matches.
        mongo.updateFirst(query, new Update().set("CLUSTER_ID", clusterRecord.getClusterId()), Record.class, collectionName);

        // The score is stored as the enum's ordinal, so the first match level is saved as 0.
        // Reordering the enum's constants changes what stored numbers mean.
        mongo.updateFirst(query, new Update().set("MATCH_SCORE", clusterRecord.getMatchLevel().ordinal()), Record.class, collectionName);
    }

    /**
     * Update Clustering results for the records supplied.
     *
     * @param clusterRecords Clustering results for the records processed.
     */
    public void setClusterResults(final Collection<ClusterRecord> clusterRecords) {
        if(clusterRecords == null || clusterRecords.isEmpty()){
            throw new IllegalArgumentException("Cannot update record with null or empty record collection.");
        }
        // Each result is applied one at a time, so a failure partway through leaves the earlier
        // records already updated.
        clusterRecords.forEach(this::setClusterResult);
    }

    private MongoClient mongo(final Map<String, String> settings) {

        final String url = settings.get("MongoUrl");
        final String port = settings.get("MongoPort");
        final String database = settings.get("Database");

        final String user = settings.get("UserName");
        final String pwd = settings.get("Password");

        // Integer.valueOf throws NumberFormatException when MongoPort is missing or not numeric.
        final ServerAddress address = new ServerAddress(url, Integer.valueOf(port));
        // When there is no UserName the connection is made without credentials, and any Password
        // setting is ignored.
        if (user == null) {
            //No username - attempt connection without credentials
            logger.info("No username supplied - attempting connection without credentials.");
            return new MongoClient(address);
        }

        if (pwd == null) {
            throw new IllegalArgumentException("Password must be provided when a UserName is supplied.");
        }

        // Credentials are checked against the configured Database.
        MongoCredential credential = MongoCredential.createCredential(user, database, pwd.toCharArray());
        // The client is given exactly one credential, built from the user, the Database setting
        // and the password characters.
        return new MongoClient(address, Collections.singletonList(credential));
    }

}
