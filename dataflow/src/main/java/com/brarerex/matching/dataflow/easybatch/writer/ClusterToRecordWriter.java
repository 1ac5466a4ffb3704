package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.dataflow.easybatch.abstracts.AbstractRecordWriter;
import com.brarerex.matching.dataflow.easybatch.record.ClusterWorkflowRecord;

import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.easybatch.core.record.Header;

/**
 * Obtains List of RecordIds and generates Header and ClusterRecords and adds them to the Output Queue.
 */
public class ClusterToRecordWriter extends AbstractRecordWriter<Cluster> {

    private final BlockingQueue<ClusterWorkflowRecord> outputQueue;

    /**
     * Instantiates the ClusterToRecordWriter object.
     *
     * @param outputQueue output queue to write the Cluster records to.
     */
    public ClusterToRecordWriter(BlockingQueue<ClusterWorkflowRecord> outputQueue) {
        if (outputQueue == null) {
            throw new IllegalArgumentException("Output queue must not be null!");
        }
        this.outputQueue = outputQueue;
    }

    @Override
    public void writePayloads(List<Cluster> records) throws Exception {
        // Each record id of each cluster becomes its own queued record, so one cluster of n ids
        // yields n records.
        records.stream()
                .flatMap(c -> c.getRecordIds().stream())
                .forEach(this::writeRecord);
    }

    @Override
    public void open() throws Exception {
        // do nothing.
    }

    @Override
    public void close() throws Exception {
        // do nothing.
    }

    /**
     * Write the ClusterRecords to the Output Queue.
     *
     * @param clusterRecord the cluster record to process.
     */
    private void writeRecord(ClusterRecord clusterRecord) {
        // The header number is the cluster id and the header source is the record id text.
        Header header = new Header((long) clusterRecord.getClusterId().intValue(),
                clusterRecord.getRecordId().toString(),
                new Date());

        // add does not wait. On a bounded queue that is full, it throws IllegalStateException.
        this.outputQueue.add(new ClusterWorkflowRecord(header, clusterRecord));
    }
}
