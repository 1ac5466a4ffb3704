package com.brarerex.matching.components.transactions;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.RecordId;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * The individual records in our clusters need to have their assigned ClusterId updated
 * after a transaction has occurred. In a perfect world, when a record is post-transaction
 * assigned to a cluster, its ClusterId has not changed. However there are three primary
 * scenarios where a cluster may have to be reassigned to a new ClusterId.
 *     Record X and on-disk clusters:
 *     DB {
 *       cluster-id: 1
 *       X, A, B
 *       C, D, E
 *     }
 *
 *     1. A transaction causes an existing cluster to be split, so after the split
 *        we must provide new ids.
 *       DB {
 *           cluster-id: 2
 *           X
 *        }
 *        DB {
 *            cluster-id: 3
 *            A, B
 *        }
 *        DB {
 *            cluster-id: 1
 *            C, D, E
 *        }
 *     2. A transaction causes a last member of a cluster to be removed, which
 *        removes the now empty cluster
 *        DB {
 *            cluster-id: 2
 *            A, B
 *        }
 *        DB {
 *            cluster-id: 1
 *            C, D, E
 *        }
 *     3. Both cluster 1 and 2 need to be merged and require a new id
 *        DB {
 *            cluster-id: 3
 *            X, A, B, C, D, E
 *        }
 */


@Component
public class ClusterIdUpdater {

    /**
     * Counter for fresh cluster ids. fixClusterIds hands out its current value and then increments
     * it, so it must be reseeded before each call by whoever owns the id sequence.
     */
    private int nextClusterId;

    /**
     * controlled from outside.
     * set to a value strictly larger than any other cluster ID before doing any processing
     */
    public void setNextClusterId(int nextClusterId) {
        // No check is made here. A value not above every stored id can give a new cluster the id
        // of an existing one.
        this.nextClusterId = nextClusterId;
    }

    /**
     * this returns the next cluster id to be used.
     * use together with {@link #setNextClusterId(int)} to make sure using your first cluster id will
     * not clash with any other transactions.
     */
    public int getNextClusterId() {
        // After fixClusterIds this is one past the last id handed out, or unchanged if every
        // cluster kept an old id. Example: set to 10, two fresh clusters take 10 and 11, and this
        // returns 12.
        return nextClusterId;
    }

    /**
     * given the results of clustering all the records in the set/affected clusters (which includes the given TID)
     * update the cluster ids appropriately and return the updated results.
     *
     * If the target record does not exist in the on disk data then cluster (or clusters) will be new.
     *
     * @param targetRecord tid of record we are adding to match store, must be present among the clustered set of {@link RecordId}s.
     * @param clusterRecords result data from clustering all of the relevant records
     * @param oldClusters result data from the mapping before the clustering took place.
     *                    This parameter is to allow 'reuse' of any existing ids.
     * @return - clustered results with the correct (updated if needed) cluster ids.
     */
    public Set<ClusterRecord> fixClusterIds(RecordId targetRecord, Set<ClusterRecord> clusterRecords, Map<RecordId, Integer> oldClusters) {

        // A null input comes back as null, not as an empty set.
        if (clusterRecords == null || clusterRecords.isEmpty()) {
           return clusterRecords;
        }

        // Null when the target is not among the clustered records, in which case the key
        // comparison below never matches.
        Integer targetRecordTempClusterId = clusterRecords.stream()
                .filter(cr -> cr.getRecordId().equals(targetRecord))
                .findAny()
                .map(ClusterRecord::getClusterId)
                .orElse(null);

        // toMap throws on a repeated RecordId or a null cluster id, so each record must appear
        // once with its temporary id set.
        Map<RecordId, Integer> newClusters = clusterRecords.stream()
                .collect(Collectors.toMap(ClusterRecord::getRecordId, ClusterRecord::getClusterId));

        // oldCluster maps Integer to Records
        BiMap<Integer, Set<RecordId>> oldClusterLookup = HashBiMap.create(convertClusterMap(oldClusters));
        // Keys are temporary ids from clustering. They only group records and never reach the
        // result. The old sets are disjoint because they are grouped by record, so the BiMap above
        // accepts them, and inverse() maps an exact set back to its old id.
        Map<Integer, Set<RecordId>> newClusterLookup = convertClusterMap(newClusters);

        // maps new Integer to Records
        Map<Integer, Set<RecordId>> resultsMap = new HashMap<>();

        // assign a final cluster id to each newly computed cluster
        for (Map.Entry<Integer, Set<RecordId>> newcluster : newClusterLookup.entrySet()) {
            Set<RecordId> newClusterSet = newcluster.getValue();
            Integer tempClusterId;

            //case 1: exactly the same as the previous cluster.
            // found the new set in old cluster so reuse the ID
            if (oldClusterLookup.values().contains(newClusterSet)) {
                // Set equality is by members, so any set instance with the same records matches.
                tempClusterId = oldClusterLookup.inverse().get(newClusterSet);
            }
            // old and new id-to-set maps are the same size
            else if (oldClusterLookup.keySet().size() == newClusterLookup.keySet().size()) {
                // This test does not depend on the current cluster, so when it holds, every
                // cluster without an exact match gets a fresh id.
                if (isMovedCase(targetRecord, newClusterLookup, oldClusterLookup)) {
                    // case 2: this is a moved-cluster case so create a new entry and id
                    tempClusterId = nextClusterId++;
                }
                //case 3: add record to existing cluster
                // is this the add-into-existing cluster scenario?
                // was entry w target removed?
                else if ((tempClusterId = isAddExistingCase(targetRecord, newClusterSet, oldClusterLookup)) != null) {
                }
                // case 4: delete record from an existing cluster
                // is this the deletion cluster scenario?
                // was entry w target added?
                else if ((tempClusterId = isDeleteRecordCase(targetRecord, newClusterSet, oldClusterLookup)) != null) {
                }
                // not previously mapped? so create a new entry/id
                else {
                    tempClusterId = nextClusterId++;
                }
            }
            // case 5: different number of cluster entries so have to assign a new
            else {
                // Post-increment: the id used is the current counter value, and the counter then
                // moves one past it.
                tempClusterId = nextClusterId++;
            }

            // make sure the target record is part of the cluster it was assigned to
            if (newcluster.getKey().equals(targetRecordTempClusterId)) {
                newClusterSet.add(targetRecord);
            }

            // Final ids must be distinct. A repeated id would replace the earlier set and leave
            // its records without an id below.
            resultsMap.put(tempClusterId, newClusterSet);
        }

        Map<RecordId, Integer> resultsRecordsMap = new HashMap<>();
        // Inverts the result back to a map from record to final id.
        resultsMap.forEach((id, rec) -> rec.forEach(r -> resultsRecordsMap.put(r, id)));

        clusterRecords.forEach(cl -> {
           Integer newClusterId = resultsRecordsMap.get(cl.getRecordId());
           // Updates the caller's ClusterRecord objects in place, and the returned set is the same
           // instance that was passed in. Provided no final id repeated, every record is in one
           // set here, so none gets null.
           cl.setClusterId(newClusterId);

        });

        return clusterRecords;
    }

    /**
     * Turns a map from record to id into a map from id to records. An empty map gives an empty
     * map.
     */
    private static Map<Integer, Set<RecordId>> convertClusterMap(Map<RecordId, Integer> originalMap) {
        Map<Integer, Set<RecordId>> converted = new HashMap<>();
        originalMap.forEach((key, value) -> converted.computeIfAbsent(value, i -> new HashSet<>()).add(key));
        return converted;
    }

    // is this the 'delete from existing-cluster' scenario?
    private static Integer isDeleteRecordCase(RecordId target, Set<RecordId> newRecordSet, BiMap<Integer, Set<RecordId>> oldClusterLookup) {
        // Works on a copy so the caller's set is untouched. This case only applies when the target
        // is absent from the new set. Example: old 1 = {X, A, B} and new {A, B}; adding X matches,
        // so id 1 is kept.
        HashSet<RecordId> testRecordSet = Sets.newHashSet(newRecordSet);
        if (!testRecordSet.add(target)) {
            return null;
        }

        return oldClusterLookup.inverse().get(testRecordSet);
    }

    // is this the 'add-into-existing-cluster' scenario?
    private static Integer isAddExistingCase(RecordId target, Set<RecordId> newRecordSet, BiMap<Integer, Set<RecordId>> oldClusterLookup) {
        // Works on a copy and only applies when the target is in the new set. Example: old 2 = {A,
        // B} and new {X, A, B}; removing X matches, so id 2 is kept.
        HashSet<RecordId> testRecordSet = Sets.newHashSet(newRecordSet);
        if (!testRecordSet.remove(target)) {
            return null;
        }

        return oldClusterLookup.inverse().get(testRecordSet);
    }

    // is this the 'moved-cluster' scenario?
    private static boolean isMovedCase(RecordId target, Map<Integer, Set<RecordId>> newClusterLookup, BiMap<Integer, Set<RecordId>> oldClusterLookup) {
        // True when some new cluster holding the target has a key different from the key of an old
        // cluster holding it.
        return newClusterLookup.entrySet().stream()
                .anyMatch(newCluster -> newCluster.getValue().contains(target) &&
                        oldClusterLookup.entrySet().stream()
                                .anyMatch(oldCluster -> oldCluster.getValue().contains(target) && !newCluster.getKey().equals(oldCluster.getKey())));
    }

}
