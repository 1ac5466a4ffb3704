/*
 * Links one record's id to the cluster it belongs to, and optionally to another record it matched
 * at a given MatchLevel. The constructors default the level to NONE and the matched id to null,
 * and refuse a record matched to itself; the setters later overwrite cluster, level and target
 * directly. Equality and hashing cover all four fields, so changing any of them changes the hash.
 */
package com.brarerex.matching.common;

import java.util.Objects;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Represents a single record, primarily groups records by their cluster id.
 * Additionally, matching within a group can be tracked.
 */
public final class ClusterRecord
{
    private RecordId recordId;
    private Integer clusterId;
    private MatchLevel matchLevel;
    private RecordId matchRecordId;

    public ClusterRecord(RecordId recordId, Integer clusterId, MatchLevel matchLevel, RecordId matchRecordId)
    {
        this.recordId = checkNotNull(recordId, "Record ID must not be null");
        this.clusterId = checkNotNull(clusterId, "Cluster ID must not be null");
        this.matchLevel = checkNotNull(matchLevel, "Match Level must not be null");

        // A null matchRecordId means no matched record; Objects.equals against the non-null
        // recordId then returns false, so the check passes.
        checkArgument(!Objects.equals(recordId, matchRecordId), "Cannot match record to itself");
        this.matchRecordId = matchRecordId;
    }

    public ClusterRecord(RecordId recordId, Integer clusterId, MatchLevel matchLevel)
    {
        this(recordId, clusterId, matchLevel, null);
    }

    public ClusterRecord(RecordId recordId, Integer clusterId)
    {
        this(recordId, clusterId, MatchLevel.NONE, null);
    }

    public RecordId getRecordId()
    {
        return recordId;
    }

    public Integer getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(Integer clusterId)
    {
        this.clusterId = clusterId;
    }

    public MatchLevel getMatchLevel()
    {
        return matchLevel;
    }

    public void setMatchLevel(MatchLevel matchLevel)
    {
        this.matchLevel = matchLevel;
    }

    public RecordId getMatchRecordId()
    {
        return matchRecordId;
    }

    public void setMatchRecordId(RecordId matchRecordId)
    {
        this.matchRecordId = matchRecordId;
    }

    @Override
    public String toString()
    {
        // Produces for example "ClusterRecord[3]: <recordId> -EXACT-> <matchRecordId>", with
        // "null" shown when there is no matched record.
        return "ClusterRecord[" + clusterId + "]: " + recordId +
               " -" + matchLevel + "-> " + matchRecordId;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ClusterRecord that = (ClusterRecord) o;
        // Because all these fields are mutable and hashed, an instance held in a hash set such as
        // a Cluster's should not be changed while stored there.
        return Objects.equals(recordId, that.recordId) &&
               Objects.equals(clusterId, that.clusterId) &&
               Objects.equals(matchLevel, that.matchLevel) &&
               Objects.equals(matchRecordId, that.matchRecordId);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(recordId, clusterId, matchLevel, matchRecordId);
    }
}
