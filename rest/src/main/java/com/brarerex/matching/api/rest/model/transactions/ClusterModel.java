/*
 * Describes one cluster as an integer ID plus the set of RecordId values grouped in it, and serves
 * as the element type of TransactionalResultModel's old and new cluster sets, which rely on its
 * equals and hashCode.
 */
package com.brarerex.matching.api.rest.model.transactions;

import com.brarerex.matching.common.RecordId;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;
import java.util.Set;

public class ClusterModel {

    private Integer clusterId;

    private Set<RecordId> recordsInCluster;

    public ClusterModel(@JsonProperty("clusterId") final Integer clusterId, @JsonProperty("recordsInCluster") final Set<RecordId> recordsInCluster) {
        this.clusterId = clusterId;
        this.recordsInCluster = recordsInCluster;
    }

    @ApiModelProperty(value = "ID of the cluster.")
    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    @ApiModelProperty(value = "Information about the particular record in the cluster.")
    public Set<RecordId> getRecordsInCluster() {
        return recordsInCluster;
    }

    public void setRecordsInCluster(Set<RecordId> recordsInCluster) {
        this.recordsInCluster = recordsInCluster;
    }

    /**
     * Set equality ignores order, so two clusters with the same ID and the same records in any
     * order are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClusterModel that = (ClusterModel) o;
        return Objects.equals(clusterId, that.clusterId) && Objects.equals(recordsInCluster, that.recordsInCluster);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clusterId, recordsInCluster);
    }

    @Override
    public String toString() {
        return "ClusterModel{" +
                "clusterId=" + clusterId +
                ", recordsInCluster=" + recordsInCluster +
                '}';
    }
}
