package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataflow.easybatch.abstracts.AbstractRecordWriter;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Handles writing to the Match Store. Receives a Cluster List and persists them to the Match Store.
 */
public class ClusterPersistenceWriter extends AbstractRecordWriter<Cluster> {

    private final MatchStoreWriter matchStoreWriter;

    /**
     * Instantiates the ClusterPersistenceWriter.
     *
     * @param matchStoreWriter the match store writer.
     */
    public ClusterPersistenceWriter(final MatchStoreWriter matchStoreWriter) {
        this.matchStoreWriter = matchStoreWriter;
    }

    /**
     * Record ids from all clusters are flattened into one set. Duplicates collapse by
     * ClusterRecord equality and order is not kept. The whole batch goes to the store in one call.
     */
    @Override
    public void writePayloads(List<Cluster> records) throws Exception {
        Set<ClusterRecord> clusterRecords =
                records.stream()
                        .flatMap(c -> c.getRecordIds().stream())
                        .collect(Collectors.toSet());

        this.matchStoreWriter.setClusterResults(clusterRecords);
    }

    @Override
    public void open() throws Exception {
        // do nothing.
    }

    @Override
    public void close() throws Exception {
        // do nothing.
    }
}
