/*
 * Response body for a transactional request: a list of TransactionResultResponse entries, each
 * describing what a transaction did to one record and its clusters. Each entry holds an outcome,
 * the record ID, the cluster ID, the records in that cluster, the set of ClusterChange values, and
 * the old and new clusters as ClusterModel sets. Entries are filled through setters. Both classes
 * define equals and hashCode over all their fields, so responses compare by content.
 */
package com.brarerex.matching.api.rest.model.transactions;

import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.components.transactions.report.ClusterChange;
import com.brarerex.matching.components.transactions.report.TransactionOutcome;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Transactional response model.
 *
 */
public class TransactionalResultModel {

    /**
     * Starts as an empty list, so a response with no entries set serialises results as [].
     */
    @JsonProperty("results")
    private List<TransactionResultResponse> results = new ArrayList<>();

    @ApiModelProperty(value = "Results from a transactional request.")
    public List<TransactionResultResponse> getResults() {
        return results;
    }

    public void setResults(List<TransactionResultResponse> results) {
        this.results = results;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TransactionalResultModel that = (TransactionalResultModel) o;
        return Objects.equals(results, that.results);
    }

    @Override
    public int hashCode() {
        return Objects.hash(results);
    }

    public static class TransactionResultResponse {

        /**
         * No getter exists for outcome, so Java callers can set it but only JSON output or
         * toString exposes it.
         */
        @ApiModelProperty(value = "The outcome of the transactional request.")
        @JsonProperty("outcome")
        private TransactionOutcome outcome;

        @JsonProperty("recordId")
        private RecordId recordId;

        @JsonProperty("clusterId")
        private Integer clusterId;

        @ApiModelProperty(value = "Information about the records in the cluster.")
        @JsonProperty("recordsInCluster")
        private Set<RecordId> recordsInCluster;

        @ApiModelProperty(value = "The changes made to the clusters.")
        @JsonProperty("changes")
        private Set<ClusterChange> changes;

        /**
         * Old and new clusters are sets of ClusterModel, so membership relies on
         * ClusterModel.equals and hashCode, which compare both cluster ID and record set; in a
         * hash-based set, changing a ClusterModel after adding it can break lookups.
         */
        @ApiModelProperty(value = "Information about the old clusters.")
        @JsonProperty("oldClusters")
        private Set<ClusterModel> oldClusters;

        @ApiModelProperty(value = "Information about the new clusters.")
        @JsonProperty("newClusters")
        private Set<ClusterModel> newClusters;

        /**
         * Setters store the given references as-is, with no copying or null checks, so the
         * caller's sets stay shared with this entry.
         */
        public void setOutcome(TransactionOutcome outcome) {
            this.outcome = outcome;
        }

        /**
         * ID of the record associated with a transaction.
         * @return The ID of the record.
         */
        @ApiModelProperty(value = "ID of the record.")
        public RecordId getRecordId() {
            return recordId;
        }

        public void setRecordId(RecordId recordId) {
            this.recordId = recordId;
        }

        /**
         * ID of the cluster.
         * @return The ID of the cluster.
         */
        @ApiModelProperty(value = "ID of the cluster.")
        public Integer getClusterId() {
            return clusterId;
        }

        public void setClusterId(Integer clusterId) {
            this.clusterId = clusterId;
        }

        public void setRecordsInCluster(Set<RecordId> recordsInCluster) {
            this.recordsInCluster = recordsInCluster;
        }

        public void setChanges(Set<ClusterChange> changes) {
            this.changes = changes;
        }

        public void setOldClusters(Set<ClusterModel> oldClusters) {
            this.oldClusters = oldClusters;
        }

        public void setNewClusters(Set<ClusterModel> newClusters) {
            this.newClusters = newClusters;
        }

        /**
         * Two entries are equal only when all seven fields match; sets compare by membership, so
         * the same changes in a different order still count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TransactionResultResponse that = (TransactionResultResponse) o;
            return Objects.equals(outcome, that.outcome) && Objects.equals(recordId, that.recordId) && Objects.equals(clusterId, that.clusterId) && Objects.equals(recordsInCluster, that.recordsInCluster) && Objects.equals(changes, that.changes) && Objects.equals(oldClusters, that.oldClusters) && Objects.equals(newClusters, that.newClusters);
        }

        @Override
        public int hashCode() {
            return Objects.hash(outcome, recordId, clusterId, recordsInCluster, changes, oldClusters, newClusters);
        }

        /**
         * Lists every field, delegating to each value's own toString, so nested clusters print as
         * ClusterModel{clusterId=..., recordsInCluster=...}.
         */
        @Override
        public String toString() {
            return "TransactionResultResponse{" +
                    "outcome=" + outcome +
                    ", recordId=" + recordId +
                    ", clusterId=" + clusterId +
                    ", recordsInCluster=" + recordsInCluster +
                    ", changes=" + changes +
                    ", oldClusters=" + oldClusters +
                    ", newClusters=" + newClusters +
                    '}';
        }
    }
}
