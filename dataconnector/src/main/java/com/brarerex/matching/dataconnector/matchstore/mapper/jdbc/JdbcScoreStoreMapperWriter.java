/*
 * Turns a ScorePair into the column map that JdbcScoreStoreMapperReader reads back: the left
 * RecordId fills REC_ID_1 and SOURCE_ID_1, the right one fills REC_ID_2 and SOURCE_ID_2, and
 * MATCH_SCORE holds the level's ordinal.
 */
package com.brarerex.matching.dataconnector.matchstore.mapper.jdbc;

import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.dataconnector.matchstore.mapper.ScoreStoreMapperWriter;

import java.util.HashMap;
import java.util.Map;

public class JdbcScoreStoreMapperWriter implements ScoreStoreMapperWriter<Map<String, Object>> {

    @Override
    public Map<String, Object> marshal(ScorePair pair) {
        if (pair == null) {
            throw new IllegalArgumentException("Cannot marshal null score pair.");
        }
        return process(pair);
    }


    private Map<String, Object> process(ScorePair pair) {
        Map<String, Object> result = new HashMap<>();
        result.put("REC_ID_1", pair.getLeft().getRecId());
        result.put("SOURCE_ID_1", pair.getLeft().getSource());


        if (pair.getRight() != null) {
            result.put("REC_ID_2", pair.getRight().getRecId());
            result.put("SOURCE_ID_2", pair.getRight().getSource());
        } else {
            // The right-hand columns are put with null values rather than left out, so
            // single-record pairs still yield the same five keys.
            result.put("REC_ID_2", null);
            result.put("SOURCE_ID_2", null);
        }

        // The reader passes this ordinal to MatchLevel.fromOrdinal, so reordering the MatchLevel
        // constants changes what stored scores mean.
        result.put("MATCH_SCORE", pair.getLevel().ordinal());

        return result;
    }
}
