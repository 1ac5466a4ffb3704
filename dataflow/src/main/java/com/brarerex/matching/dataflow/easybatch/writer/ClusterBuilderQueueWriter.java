/*
 * Builds clusters and pushes each one onto an output queue as a BatchClusterRecord. The incoming
 * batch is never read: each call to writeRecords asks the bulk cluster manager for its clusters,
 * so the batch only acts as a trigger and the clusters are emitted once per call. Each cluster is
 * given a header numbered by its cluster id, named "Match Store" and stamped with the current
 * time.
 */
package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.components.cluster.manager.impl.BulkClusterManager;
import com.brarerex.matching.dataflow.easybatch.record.BatchClusterRecord;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.BlockingQueue;

import org.easybatch.core.record.Batch;
import org.easybatch.core.record.Header;
import org.easybatch.core.writer.RecordWriter;

/**
 * Obtains Cluster List and generates Header and ClusterRecords and adds them to the Output Queue.
 */
public class ClusterBuilderQueueWriter implements RecordWriter {

    private final BlockingQueue<BatchClusterRecord> output;

    private final BulkClusterManager bulkClusterManager;

    /**
     * Creates a ClusterBuilderQueueWriter.
     *
     * @param bulkClusterManager ClusterGenerator component.
     * @param output        Queue to add BatchClusterRecords.
     */
    public ClusterBuilderQueueWriter(final BulkClusterManager bulkClusterManager,
                                     final BlockingQueue<BatchClusterRecord> output) {
        if (bulkClusterManager == null) {
            throw new IllegalArgumentException("Cluster generator cannot be null");
        }
        if (output == null) {
            throw new IllegalArgumentException("OutputQueue cannot be null");
        }

        this.output = output;
        this.bulkClusterManager = bulkClusterManager;
    }

    @Override
    public void writeRecords(Batch batch) throws Exception {

        Collection<Cluster> clusters = bulkClusterManager.cluster();

        for (Cluster c : clusters) {
            // The header number is the cluster id as a long, so downstream records can be told
            // apart by cluster.
            Header header = new Header(c.getClusterId().longValue(), "Match Store", new Date());

            BatchClusterRecord clusterRecord = new BatchClusterRecord(header, c);
            try {
                // put waits while the queue is full, holding back cluster generation until
                // consumers catch up. On interrupt the thread's interrupt flag is restored and a
                // checked Exception naming the cluster is thrown, so the clusters after it are not
                // queued.
                output.put(clusterRecord);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                String error =
                        String.format("Unable to add record with ClusterID [%d] to output queue", c.getClusterId());
                throw new Exception(error, e);
            }

        }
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
