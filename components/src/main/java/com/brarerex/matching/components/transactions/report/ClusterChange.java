/*
 * Describes one record's move between clusters: its id, the cluster it was in before and the
 * cluster it is in now. Either cluster id may be null, as for a record new to the clustering or
 * one that was deleted. Value equality over all three fields lets changes be collected in sets.
 */
package com.brarerex.matching.components.transactions.report;

import com.brarerex.matching.common.RecordId;

import java.util.Objects;

public class ClusterChange {
    private RecordId recordId;
    private Integer prevClusterId;
    private Integer clusterId;

    public ClusterChange(RecordId recordId, Integer prevClusterId, Integer clusterId) {
        this.recordId = recordId;
        this.prevClusterId = prevClusterId;
        this.clusterId = clusterId;
    }

    public RecordId getRecordId() {
        return recordId;
    }

    public Integer getPrevClusterId() {
        return prevClusterId;
    }

    public Integer getClusterId() {
        return clusterId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ClusterChange that = (ClusterChange) o;
        return Objects.equals(getRecordId(), that.getRecordId())
                && Objects.equals(getPrevClusterId(), that.getPrevClusterId())
                && Objects.equals(getClusterId(), that.getClusterId());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so the different order keeps the two
        // consistent.
        return Objects.hash(recordId, clusterId, prevClusterId);
    }

    @Override
    public String toString() {
        return "ClusterChange{" +
                "recordId=" + recordId +
                ", prevClusterId=" + prevClusterId +
                ", clusterId=" + clusterId +
                '}';
    }
}
