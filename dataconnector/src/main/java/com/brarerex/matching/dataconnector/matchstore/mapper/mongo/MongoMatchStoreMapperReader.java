/*
 * Turns a stored Mongo document into a pair of its blocking key value and a Record. map rejects a
 * null document and hands it to processResult, which reads the fields BLOCKING_KEY_VALUE,
 * CLUSTER_ID, SOURCE_ID, ID and OBJ through coalesce. Each field either gets a default or throws
 * when it is missing. The OBJ JSON is rebuilt by RecordSerializer.deSerialize, and convert
 * delegates to map so the class also serves as a Spring Converter.
 */
package com.brarerex.matching.dataconnector.matchstore.mapper.mongo;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.matchstore.mapper.MatchStoreMapperReader;
import com.brarerex.matching.dataconnector.matchstore.serializers.RecordSerializer;
import com.mongodb.DBObject;

import java.util.Optional;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.core.convert.converter.Converter;

/**
 * Value to POJO DTO Mapper.
 */
public class MongoMatchStoreMapperReader
      implements MatchStoreMapperReader<DBObject, Pair<String, Record>>, Converter<DBObject, Pair<String, Record>> {

   /**
    * Serializer for the stored record JSON.
    */
   private final RecordSerializer recordSerializer;

   /**
    * All args constructor.
    *
    * @param recordSerializer Record Serializer
    */
   public MongoMatchStoreMapperReader(RecordSerializer recordSerializer) {
      // Failing here surfaces a missing serializer at construction instead of on the first record
      // mapped.
      if (recordSerializer == null) {
         throw new IllegalStateException("RecordSerializer not initialised.");
      }
      this.recordSerializer = recordSerializer;
   }

   /**
    * Map to.
    *
    * @param source DBObject
    * @return mapped Pair of key and Record.
    */
   @Override
   public Pair<String, Record> map(DBObject source) {
      // The null check must come first, because processResult calls dbObject.get before coalesce
      // ever sees the document.
      if (source == null) {
         throw new IllegalArgumentException("Cannot map null mongo set.");
      }
      return processResult(source);
   }

   private Pair<String, Record> processResult(final DBObject dbObject) {
      // A missing CLUSTER_ID stays null, but a stored value that is not an Integer fails the cast
      // with ClassCastException.
      final Integer clusterId =
            coalesce(dbObject.get("CLUSTER_ID"), dbObject).map(e -> (Integer) e)
                  .orElse(null);

      // The blocking key is required: a missing field throws IllegalStateException. When present
      // it becomes the left side of the returned pair.
      final String blockingKeyValue =
            coalesce(dbObject.get("BLOCKING_KEY_VALUE"), dbObject).map(e -> (String) e)
                  .orElseThrow(() -> new IllegalStateException("Blocking Key value cannot be null."));

      // A missing SOURCE_ID defaults to 0 instead of failing.
      final int sourceId =
            coalesce(dbObject.get("SOURCE_ID"), dbObject).map(e -> (Integer) e).orElse(0);

      // String.valueOf accepts any stored ID type, so a numeric ID of 42 becomes "42".
      final String recId = coalesce(dbObject.get("ID"), dbObject).map(String::valueOf)
            .orElseThrow(() -> new IllegalStateException("Record ID cannot be null."));

      // The id, source and cluster values read above are passed into deserialization, so they must
      // be resolved before this step.
      final Record record = coalesce(dbObject.get("OBJ"), dbObject).map(e -> {
         final String json = String.valueOf(e);
         return recordSerializer.deSerialize(json, recId, sourceId, clusterId);
      }).orElseThrow(() -> new IllegalStateException("Error deserializing Blocking record."));

      // Make sure we get the correct ClusterId
      record.setClusterId(clusterId);
      return new ImmutablePair<>(blockingKeyValue, record);
   }

   /**
    * Convert to Pair.
    *
    * @param source DBObject.
    * @return Pair of BlockingKeyValue and Record.
    */
   @Override
   public Pair<String, Record> convert(DBObject source) {
      return map(source);
   }

   /**
    * Gives empty when the document is null, otherwise wraps the field value, so a field that get
    * returns as null also gives empty.
    */
   private <T> Optional<T> coalesce(T value, DBObject object) {
      if (object == null) {
         return Optional.empty();
      }

      return Optional.ofNullable(value);
   }
}
