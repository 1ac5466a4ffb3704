package com.brarerex.matching.dataconnector.matchstore.mapper.mongo;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.matchstore.serializers.RecordSerializer;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import org.springframework.core.convert.converter.Converter;

/**
 * Mapper to map from Record POJO to DBObject for Mongo.
 */
public class MongoMatchStoreMapperWriter implements Converter<Record, DBObject> {

   /**
    * Serializer for the stored record JSON.
    */
   private final RecordSerializer recordSerializer;

   /**
    * All args constructor.
    *
    * @param recordSerializer Record serializer.
    */
   public MongoMatchStoreMapperWriter(RecordSerializer recordSerializer) {
      // The field is set before the check, but a null still throws, so no instance is ever built
      // with a null serializer.
      this.recordSerializer = recordSerializer;
      if (recordSerializer == null) {
         throw new IllegalStateException("RecordSerializer not initialised.");
      }
   }

   /**
    * Convert Record to DBObject.
    *
    * @param source Record.
    * @return DBObject.
    */
   @Override
   public DBObject convert(Record source) {
      if (source == null) {
         throw new IllegalArgumentException("Cannot convert null record.");
      }
      return processBlockingRecord(source, new BasicDBObject());
   }

   /**
    * These field names must match the ones MongoMatchStoreMapperReader reads back.
    */
   private DBObject processBlockingRecord(Record record, DBObject result) {
      result.put("CLUSTER_ID", record.getClusterId());
      result.put("SOURCE_ID", record.getId().getSource());
      result.put("ID", record.getId().getRecId());
      // The record's ID, source and cluster go in their own fields, because the OBJ JSON carries
      // only element groups.
      result.put("OBJ", recordSerializer.serialize(record));
      return result;
   }
}
