/*
 * Reads one score row into a ScorePair, where the left record id, left source and match score are
 * required and the right record is optional. Every column goes through tryGetInt or tryGetString
 * and then coalesce, so a missing or unreadable column and a SQL NULL both end up as an empty
 * Optional.
 */
package com.brarerex.matching.dataconnector.matchstore.mapper.jdbc;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.dataconnector.matchstore.mapper.ScoreStoreMapperReader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.springframework.jdbc.core.RowMapper;

public class JdbcScoreStoreMapperReader implements ScoreStoreMapperReader<ResultSet, ScorePair>, RowMapper<ScorePair> {

    @Override
    public ScorePair map(ResultSet resultSet) {
        if (resultSet == null) {
            throw new IllegalArgumentException("Cannot map null result set.");
        }
        try {
            String recordId1 = coalesce(tryGetString("REC_ID_1", resultSet), resultSet)
                    .orElseThrow(() -> new IllegalStateException("Left Record ID cannot be null."));
            Integer sourceId1 = coalesce(tryGetInt("SOURCE_ID_1", resultSet), resultSet)
                    .orElseThrow(() -> new IllegalStateException("Left Source ID cannot be null."));

            // A NULL or missing REC_ID_2 selects the single-record ScorePair below, and a NULL
            // SOURCE_ID_2 becomes 0.
            String recordId2 = coalesce(tryGetString("REC_ID_2", resultSet), resultSet).orElse(null);
            Integer sourceId2 = coalesce(tryGetInt("SOURCE_ID_2", resultSet), resultSet).orElse(0);

            // MATCH_SCORE is required even for a single-record row, though that branch does not
            // use it.
            Integer matchScore = coalesce(tryGetInt("MATCH_SCORE", resultSet), resultSet)
                    .orElseThrow(() -> new IllegalStateException("Match Score cannot be null."));


            // For example, REC_ID_1 "a", SOURCE_ID_1 3, REC_ID_2 NULL and MATCH_SCORE 2 give a
            // ScorePair of RecordId("a", 3) alone; with REC_ID_2 "b" and SOURCE_ID_2 5 it also
            // gets RecordId("b", 5) and MatchLevel.fromOrdinal(2).
            return recordId2 == null ? new ScorePair(new RecordId(recordId1, sourceId1)) :
                    new ScorePair(new RecordId(recordId1, sourceId1),
                            new RecordId(recordId2, sourceId2), MatchLevel.fromOrdinal(matchScore));

        } catch (SQLException e) {
            throw new IllegalArgumentException("Error mapping result set: ", e);
        }
    }

    @Override
    public ScorePair mapRow(ResultSet rs, int rowNum) throws SQLException {
        return map(rs);
    }

    /**
     * When the getter threw, val is null, so the result is empty whatever wasNull reports about an
     * earlier column.
     */
    private <T> Optional<T> coalesce(T val, ResultSet record) throws SQLException {
        if (record.wasNull()) {
            return Optional.empty();
        }
        return Optional.ofNullable(val);
    }

    /**
     * Returns a boxed value so that a failed read can come back as null; a SQL NULL still comes
     * back as 0 and is caught by coalesce.
     */
    private Integer tryGetInt(String columnName, ResultSet record) {
        try {
            return record.getInt(columnName);
        } catch (SQLException e) {
            // An unreadable column is treated as missing.
        }
        return null;
    }

    private String tryGetString(String columnName, ResultSet record) {
        try {
            return record.getString(columnName);
        } catch (SQLException e) {
            // An unreadable column is treated as missing.
        }
        return null;
    }
}
