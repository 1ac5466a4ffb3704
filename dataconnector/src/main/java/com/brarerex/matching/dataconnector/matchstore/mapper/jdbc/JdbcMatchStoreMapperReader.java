/*
 * Rebuilds a Record from one result row, either through map or as a Spring RowMapper. SOURCE_ID,
 * ID and CLUSTER_ID are read first and passed with the OBJ text to the injected RecordSerializer,
 * and the cluster id is then set on the result from the row. Every read is wrapped by coalesce so
 * that SQL NULL can be told apart from the 0 that getInt returns for it.
 */
package com.brarerex.matching.dataconnector.matchstore.mapper.jdbc;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.matchstore.mapper.MatchStoreMapperReader;
import com.brarerex.matching.dataconnector.matchstore.serializers.RecordSerializer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.springframework.jdbc.core.RowMapper;

public class JdbcMatchStoreMapperReader implements MatchStoreMapperReader<ResultSet, Record>, RowMapper<Record> {

    private final RecordSerializer recordSerializer;

    public JdbcMatchStoreMapperReader(RecordSerializer recordSerializer) {
        if (recordSerializer == null) {
            throw new IllegalStateException("RecordSerializer not initialised.");
        }
        this.recordSerializer = recordSerializer;
    }

    @Override
    public Record map(ResultSet record) {
        if (record == null) {
            throw new IllegalArgumentException("Cannot map null result set.");
        }
        return processResult(record);
    }

    @Override
    public Record mapRow(ResultSet rs, int rowNum) throws SQLException {
       return map(rs);
    }

    private Record processResult(ResultSet resultSet) {
        try {
            // A NULL SOURCE_ID becomes 0; a NULL ID stops the mapping with IllegalStateException.
            Integer sourceId = coalesce(resultSet.getInt("SOURCE_ID"), resultSet).orElse(0);
            String recordId = coalesce(resultSet.getString("ID"), resultSet)
                    .orElseThrow(() -> new IllegalStateException("Record ID cannot be null."));
            // Stays null, not 0, when the column is NULL, and that null is what reaches the
            // serializer and setClusterId.
            Integer clusterId = coalesce(resultSet.getInt("CLUSTER_ID"), resultSet).orElse(null);

            // The serializer runs only when OBJ is present; a NULL OBJ throws
            // IllegalStateException.
            Record record = coalesce(resultSet.getString("OBJ"), resultSet)
                    .map(value -> recordSerializer.deSerialize(value, recordId, sourceId, clusterId))
                    .orElseThrow(() -> new IllegalStateException("Error deserializing Blocking record."));

            record.setClusterId(clusterId);

            return record;

        } catch (SQLException e) {
            // The SQLException is kept as the cause of the unchecked exception.
            throw new IllegalArgumentException("Error mapping result set.", e);
        }
    }

    /**
     * wasNull reports on the last column read, which is the getter evaluated as this call's
     * argument.
     */
    private <T> Optional<T> coalesce(T val, ResultSet record) throws SQLException {
        if (record.wasNull()) {
            return Optional.empty();
        }
        return Optional.ofNullable(val);
    }
}
