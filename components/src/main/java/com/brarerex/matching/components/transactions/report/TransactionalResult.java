/*
 * Classifies what a single record transaction did to the clustering, working from
 * record-to-cluster maps taken before and after it. The constructor derives the record's new
 * cluster, the records sharing that cluster, the per-record changes and then an outcome. All of
 * these are fixed at construction and exposed through getters. The outcome is chosen by comparing
 * the two maps after grouping each by cluster id.
 */
package com.brarerex.matching.components.transactions.report;

import com.brarerex.matching.common.RecordId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class TransactionalResult {

    private final TransactionOutcome outcome;
    private final RecordId recordId;
    private final Integer clusterId;
    private final Set<RecordId> recordsInCluster;
    private final Set<ClusterChange> changes;
    private final Map<RecordId, Integer> oldClusters;
    private final Map<RecordId, Integer> newClusters;

    public TransactionalResult(RecordId recordId, Map<RecordId, Integer> oldClusters, Map<RecordId, Integer> newClusters) {
        this.recordId = recordId;
        // Null when the record is absent from the new map, which the outcome logic treats as a
        // deletion.
        this.clusterId = newClusters.get(recordId);
        this.oldClusters = oldClusters;
        this.newClusters = newClusters;

        // When clusterId is null this gathers the records whose new cluster is null, not the whole
        // map.
        this.recordsInCluster = newClusters.entrySet()
                .stream()
                .filter(r -> Objects.equals(r.getValue(), clusterId))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        // changes must be computed before outcome, because calculateOutcome reads it to detect
        // NO_CHANGE.
        this.changes = calculateChanges();
        this.outcome = calculateOutcome();
    }

    public TransactionOutcome getOutcome() {
        return outcome;
    }

    public RecordId getRecordId() {
        return recordId;
    }

    public Map<RecordId, Integer> getOldClusters() {
        return oldClusters;
    }

    public Map<RecordId, Integer> getNewClusters() {
        return newClusters;
    }

    public Integer getClusterId() {
        return clusterId;
    }

    public Set<RecordId> getRecordsInCluster() {
        return recordsInCluster;
    }

    public Set<ClusterChange> getChanges() {
        return changes;
    }

    private Set<ClusterChange> calculateChanges() {
         // Keeps entries that are new or whose cluster differs. Old {A=1, B=1} and new {A=1, B=2}
         // give only (B, 1, 2). A record missing from the old map gets a null previous cluster.
         final Set<ClusterChange> result = newClusters.entrySet()
                .stream()
                .filter(e -> !oldClusters.entrySet().contains(e))
                .map(e -> new ClusterChange(e.getKey(), oldClusters.get(e.getKey()), e.getValue()))
                .collect(Collectors.toSet());

        // Records dropped from the new map never appear in the stream above, so this transaction's
        // own deletion is added explicitly.
        if (!newClusters.containsKey(recordId)) {
            result.add(new ClusterChange(recordId, oldClusters.get(recordId), null)); // Record has been deleted
        }
        return result;
    }

    private TransactionOutcome calculateOutcome() {
        if (changes.isEmpty()) {
            return TransactionOutcome.NO_CHANGE;
        } else {
            return calculateChangedOutcome();
        }
    }

    private TransactionOutcome calculateChangedOutcome() {
        final Map<Integer, Set<RecordId>> oldClustersByCluster = convertClusterMap(oldClusters);
        final Map<Integer, Set<RecordId>> newClustersByCluster = convertClusterMap(newClusters);

        // Only the sets of cluster ids are compared, not their members, so records moving between
        // surviving clusters still yield ADD_EXISTING or DELETE_RECORD.
        if (oldClustersByCluster.keySet().equals(newClustersByCluster.keySet())) {
            if (clusterId == null) {
                return TransactionOutcome.DELETE_RECORD;
            } else {
                return TransactionOutcome.ADD_EXISTING;
            }
        } else if (oldClustersByCluster.size() > newClustersByCluster.size()) {
            if (clusterId == null && oldClustersByCluster.get(oldClusters.get(recordId)).size() == 1) {
                return TransactionOutcome.DELETE_CLUSTER;
            } else {
                return TransactionOutcome.MERGE;
            }
        } else if (oldClustersByCluster.size() < newClustersByCluster.size()) {
            // For record C, old {A=1, B=1} and new {A=1, B=1, C=2} give keys {1} and {1, 2}. C was
            // not in the old map and cluster 2 holds only C, so the result is ADD_NEW.
            if (oldClusters.containsKey(recordId) || (clusterId != null && newClustersByCluster.get(clusterId).size() > 1)) {
                return TransactionOutcome.SPLIT;
            } else {
                return TransactionOutcome.ADD_NEW;
            }
        } else {
            // Reached when the number of clusters is unchanged but their ids differ.
            return TransactionOutcome.COMPLEX; // Merge + Split
        }
    }

    private static Map<Integer, Set<RecordId>> convertClusterMap(final Map<RecordId, Integer> originalMap) {
        final Map<Integer, Set<RecordId>> converted = new HashMap<>();
        // Inverts record-to-cluster into cluster-to-records; a null cluster value becomes a null
        // key in the HashMap.
        originalMap.forEach((key, value) -> converted.computeIfAbsent(value, i -> new HashSet<>()).add(key));
        return converted;
    }
}
