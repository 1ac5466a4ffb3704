package com.brarerex.matching.api.rest.model.builders;

import com.brarerex.matching.api.rest.model.transactions.ClusterModel;
import com.brarerex.matching.api.rest.model.transactions.TransactionalResultModel;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.components.transactions.report.TransactionalResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("singleton")
@Component
public class TransactionModelParser {

    /**
     * Create an object for response to a transactional input request based on the supplied intermediate work object
     * representing the outcome of the request.
     * @param transactionalResult intermediate object representing the result of the transactional request.
     * @return object created for response to a transaction request.
     */
    public TransactionalResultModel.TransactionResultResponse convert(TransactionalResult transactionalResult) {
        // The scalar fields are copied one to one from the work object.
        TransactionalResultModel.TransactionResultResponse resultModel = new TransactionalResultModel.TransactionResultResponse();
        resultModel.setRecordId(transactionalResult.getRecordId());
        resultModel.setClusterId(transactionalResult.getClusterId());
        resultModel.setOutcome(transactionalResult.getOutcome());
        resultModel.setChanges(transactionalResult.getChanges());
        resultModel.setRecordsInCluster(transactionalResult.getRecordsInCluster());

        // Old and new clusters go through the same inversion from record-to-cluster to
        // cluster-to-records.
        resultModel.setOldClusters(convertToClusterModel(transactionalResult.getOldClusters()));
        resultModel.setNewClusters(convertToClusterModel(transactionalResult.getNewClusters()));

        return resultModel;
    }

    /**
     * Convert a map containing record/cluster ID pairs into a set of returnable cluster models.
     * @param cluster map of record IDs to cluster IDs.
     * @return set of cluster API models.
     */
    private Set<ClusterModel> convertToClusterModel(Map<RecordId, Integer> cluster) {
        // This inverts the map. For example, {r1→5, r2→5, r3→7} becomes clusters 5 {r1, r2} and 7
        // {r3}. An empty map yields an empty set.
        Map<Integer, Set<RecordId>> clustersById = new HashMap<>();
        cluster.forEach((k, v) -> clustersById.computeIfAbsent(v, i -> new HashSet<>()).add(k));

        // Collectors.toSet gives no ordering, so clusters and the records in each may appear in
        // any order in the response.
        return clustersById.entrySet().stream()
                .map(e -> new ClusterModel(e.getKey(), e.getValue()))
                .collect(Collectors.toSet());
    }
}
