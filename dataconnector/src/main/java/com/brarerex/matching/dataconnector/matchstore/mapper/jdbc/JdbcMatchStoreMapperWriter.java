/*
 * Turns Records into column maps for writing: SOURCE_ID and ID come from the record's RecordId,
 * and OBJ holds the text produced by the injected RecordSerializer. The single-record marshal
 * rejects null and calls process, while the collection form calls the single form for each record
 * and merges the results into one map.
 */
package com.brarerex.matching.dataconnector.matchstore.mapper.jdbc;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.matchstore.mapper.MatchStoreMapperWriter;
import com.brarerex.matching.dataconnector.matchstore.serializers.RecordSerializer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class JdbcMatchStoreMapperWriter implements MatchStoreMapperWriter<Map<String, Object>> {

    private final RecordSerializer recordSerializer;

    public JdbcMatchStoreMapperWriter(RecordSerializer recordSerializer) {
        if (recordSerializer == null) {
            throw new IllegalStateException("RecordSerializer not initialised.");
        }
        this.recordSerializer = recordSerializer;
    }

    @Override
    public Map<String, Object> marshal(Record record) {
        if (record == null) {
            throw new IllegalArgumentException("Cannot marshal null record.");
        }
        return process(record);
    }

    @Override
    public Map<String, Object> marshal(Collection<Record> records) {
        if (records == null) {
            throw new IllegalArgumentException("Cannot marshal null collection.");
        }
        Map<String, Object> result = new HashMap<>();
        records.forEach(record -> result.putAll(marshal(record)));
        return result;
    }

    private Map<String, Object> process(Record record) {
        Map<String, Object> result = new HashMap<>();
        result.put("SOURCE_ID", record.getId().getSource());
        result.put("ID", record.getId().getRecId());
        result.put("OBJ", serializeRecord(record));
        return result;
    }

    private String serializeRecord(Record record) {
        return recordSerializer.serialize(record);
    }
}
