/*
 * Turns string record ids into the Java type held by a Mongo collection's id field, so that they
 * compare equal to stored values. The type is taken once, in the constructor, from a single
 * document, and every later parse reuses it.
 */
package com.brarerex.matching.dataconnector.utils.mongo;

import com.zalmeto.logger.LoggerFactory;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import org.bson.types.ObjectId;
import org.slf4j.Logger;

public class MongoIdParser {
    private static final Logger log = LoggerFactory.getLogger(MongoIdParser.class);

    private final String idFieldDataType;

    public MongoIdParser(DBCollection dbCollection, String idField) {
        // On an empty collection findOne yields null, and the next line then throws
        // NullPointerException; it does the same when the id field is missing from the sampled
        // document.
        DBObject randomRecord = dbCollection.findOne();
        Object idFieldObject = randomRecord.get(idField);
        idFieldDataType = idFieldObject.getClass().getCanonicalName();
        log.debug("The data type of the '{}' field in the Mongo collection '{}' is '{}'", idField, dbCollection.getName(), idFieldDataType);
    }

    public Object parseRecordId(String recordId) {
        switch (idFieldDataType) {
            case "java.lang.Integer":
                return Integer.valueOf(recordId);
            case "java.lang.String":
                return recordId;
            case "org.bson.types.ObjectId":
                return new ObjectId(recordId);
            default:
                throw new UnsupportedOperationException("The Mongo data type '" + idFieldDataType + "' is not supported.");
        }
    }
}
