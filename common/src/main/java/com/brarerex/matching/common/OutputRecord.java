/*
 * An insertion-ordered map of named fields for one output record, carrying the record's id,
 * cluster id and match level alongside. Map equality and hashing use only the entries, not these
 * three fields.
 */
package com.brarerex.matching.common;

import java.util.LinkedHashMap;

public class OutputRecord extends LinkedHashMap<String, Field>
{
    private RecordId recordId;
    private Integer clusterId;
    private MatchLevel matchScore;

    public RecordId getRecordId()
    {
        return recordId;
    }

    public void setRecordId(RecordId recordId)
    {
        this.recordId = recordId;
    }

    public Integer getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(Integer clusterId)
    {
        this.clusterId = clusterId;
    }

    public MatchLevel getMatchScore()
    {
        return matchScore;
    }

    public void setMatchScore(MatchLevel matchScore)
    {
        this.matchScore = matchScore;
    }

}
