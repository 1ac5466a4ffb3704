/*
 * Builds a ClusterRecord from one result row: ID and SOURCE_ID form the RecordId, CLUSTER_ID is
 * copied, and the MATCH_SCORE integer becomes a MatchLevel through MatchLevel.fromOrdinal.
 */
package com.brarerex.matching.dataconnector.matchstore.mapper.jdbc;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.matchstore.mapper.MatchStoreMapperReader;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class JdbcClusterRecordMapper implements MatchStoreMapperReader<ResultSet, ClusterRecord>, RowMapper<ClusterRecord> {

    @Override
    public ClusterRecord map(ResultSet record) {
        try {
            String recId = record.getString("ID");
            // No wasNull checks are made here, so getInt reads a NULL in any of these integer
            // columns as 0.
            int sourceId = record.getInt("SOURCE_ID");
            int clusterId = record.getInt("CLUSTER_ID");
            int matchScoreOrdinal = record.getInt("MATCH_SCORE");
            MatchLevel matchLevel = MatchLevel.fromOrdinal(matchScoreOrdinal);

            return new ClusterRecord(new RecordId(recId, sourceId), clusterId, matchLevel, null);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Error mapping Result Set");
        }
    }

    @Override
    public ClusterRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
        return map(rs);
    }
}
