package com.brarerex.matching.components.cluster.algorithm.impl.utils;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.RecordId;

import java.util.Objects;

/**
 * <p>
 * To simplify our graph vertex object, we get rid of the Cluster identifier. We keep the following fields:
 * 1) Record id.
 * 2) Match level to matched record.
 * 3) Record id of the matched record.
 * <p>
 * Only 1) is used to identify individual vertexes.
 *
 */
public class RecordIdVertex {
    /** Original score pair id */
    private final RecordId recordId;

    /** Match level to the matched record. */
    private MatchLevel level;

    /** The original matched record to this record. */
    private RecordId matchedId;

    /**
     * Construct a graph vertex.
     *
     * @param recordId The original score pair that is represented as a vertex.
     * @param level The match level to the matched record.
     * @param matchedId The record id of the matched record.
     */
    public RecordIdVertex(RecordId recordId, MatchLevel level, RecordId matchedId) {
        // Only recordId is final and used for identity. level and matchedId can change while the
        // vertex sits in a set or graph without breaking lookups.
        this.recordId = recordId;
        this.level = level;
        this.matchedId = matchedId;
    }

    /**
     * Creates a vertex with {@link MatchLevel#NONE} and the {@link #matchedId} as null.
     *
     * @param recordId The original score pair that is represented as a vertex.
     */
    public RecordIdVertex(RecordId recordId) {
        // The single-argument form is used as a lookup probe, with level NONE and no matched id.
        this(recordId, MatchLevel.NONE, null);
    }

    /**
     * Get the Record ID.
     *
     * @return RecordId for vertex.
     */
    public RecordId getRecordId() {
        return recordId;
    }

    /**
     * To fetch the computed or verified MatchLevel.
     *
     * @return the match level value.
     */
    public MatchLevel getLevel() {
        return level;
    }

    /**
     * Get the matched record id.
     *
     * @return the RecordId associated with the graph edge between this and a supplied vertex.
     */
    public RecordId getMatchedId() {
        return matchedId;
    }

    /**
     * A graph vertex can be updated with a new MatchLevel or an existing value can be corrected.
     *
     * @param level the MatchLevel to update or correct
     */
    public void setLevel(MatchLevel level) {
        // Changing the level leaves equals and hashCode untouched, so the vertex stays findable.
        this.level = level;
    }

    /**
     * At any time may need to remap this
     *
     * @param matchedId the incoming vertex record id.
     */
    public void setMatchedId(RecordId matchedId) {
        // As with the level, the matched id takes no part in identity.
        this.matchedId = matchedId;
    }

    /**
     * Adding a graph edge to two vertices is done via the record id value.
     *
     * @param o Class comparison
     *
     * @return True if they contain a common {@link RecordId}; False if not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // With an exact class check, a subclass instance is never equal to a RecordIdVertex.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RecordIdVertex that = (RecordIdVertex) o;
        // Two vertices with the same record id but different levels or matched ids are equal. A
        // graph or set keeps whichever came first.
        return Objects.equals(recordId, that.recordId);
    }

    /**
     * The {@link RecordId} is used to compare our graph vertexes.
     *
     * @return HashCode value to be applied to our vertex.
     */
    @Override
    public int hashCode() {
        // This must hash the same fields equals compares. Here that is the record id alone.
        return Objects.hash(recordId);
    }

    /**
     * Simple pretty print vertex.
     *
     * @return default toString.
     */
    @Override
    public String toString() {
        return "RecordIdVertex{"
                + "recordId=" + recordId
                + ", level=" + level
                + ", matchedId=" + matchedId
                + '}';
    }
}
