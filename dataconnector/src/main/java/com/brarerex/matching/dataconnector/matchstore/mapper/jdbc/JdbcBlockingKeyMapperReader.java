/*
 * Turns one JDBC result row into a pair of a blocking key value and a deserialized Record, either
 * through map or as a Spring RowMapper whose mapRow delegates to map. processResult first reads
 * the cluster, key, source and id columns, then hands the OBJ text and those values to the
 * injected RecordSerializer. Each column read is passed through coalesce, which must follow its
 * getter directly because wasNull only reports on the last column read.
 */
package com.brarerex.matching.dataconnector.matchstore.mapper.jdbc;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.matchstore.mapper.MatchStoreMapperReader;
import com.brarerex.matching.dataconnector.matchstore.serializers.RecordSerializer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.jdbc.core.RowMapper;

public class JdbcBlockingKeyMapperReader implements MatchStoreMapperReader<ResultSet,Pair<String, Record>>, RowMapper<Pair<String, Record>> {

    private final RecordSerializer recordSerializer;

    /**
     * A null serializer is rejected here rather than when the first row is mapped.
     */
    public JdbcBlockingKeyMapperReader(RecordSerializer recordSerializer) {
        if (recordSerializer == null) {
            throw new IllegalStateException("RecordSerializer not initialised.");
        }
        this.recordSerializer = recordSerializer;
    }

    @Override
    public Pair<String, Record> map(ResultSet record) {
        if (record == null) {
            throw new IllegalArgumentException("Cannot map null result set.");
        }
        return processResult(record);
    }

    @Override
    public Pair<String, Record> mapRow(ResultSet rs, int rowNum) throws SQLException {
        return map(rs);
    }

    private Pair<String, Record> processResult(ResultSet resultSet) {
        try {
            // getInt returns 0 for SQL NULL, so coalesce's wasNull check is what turns a NULL
            // cluster into null instead of 0.
            Integer clusterId = coalesce(resultSet.getInt("CLUSTER_ID"), resultSet).orElse(null);
            String blockingValue = coalesce(resultSet.getString("BLOCKING_KEY_VALUE"), resultSet)
                    .orElseThrow(() -> new IllegalStateException("Blocking Key value cannot be null."));
            // A NULL SOURCE_ID falls back to 0, while a NULL ID below stops the mapping with
            // IllegalStateException.
            Integer sourceId = coalesce(resultSet.getInt("SOURCE_ID"), resultSet).orElse(0);
            String recordId = coalesce(resultSet.getString("ID"), resultSet)
                    .orElseThrow(() -> new IllegalStateException("Record ID cannot be null."));

            Record record = coalesce(resultSet.getString("OBJ"), resultSet).map(value -> {
                String json = String.valueOf(value);
                return recordSerializer.deSerialize(json, recordId, sourceId, clusterId);
            }).orElseThrow(() -> new IllegalStateException("Error deserializing Blocking record."));

            // The cluster id is set again after deserializing, so the Record carries the column's
            // value, null included.
            record.setClusterId(clusterId);

            return new ImmutablePair<>(blockingValue, record);

        } catch (SQLException e) {
            throw new IllegalArgumentException("Error mapping result set.");
        }
    }

    /**
     * Arguments are evaluated before the call, so val comes from the getter just run and wasNull
     * refers to that same column.
     */
    private <T> Optional<T> coalesce(T val, ResultSet record) throws SQLException {
        if (record.wasNull()) {
            return Optional.empty();
        }
        return Optional.ofNullable(val);
    }
}
