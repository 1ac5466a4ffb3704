package com.brarerex.matching.dataflow.easybatch.listeners;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataflow.easybatch.record.BatchClusterRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.easybatch.core.job.JobParameters;
import org.easybatch.core.job.JobReport;
import org.easybatch.core.listener.JobListener;
import org.easybatch.core.record.Batch;
import org.easybatch.core.record.Header;
import org.easybatch.core.record.PoisonRecord;
import org.easybatch.core.record.Record;
import org.easybatch.core.writer.BlockingQueueRecordWriter;

/**
 * After the matching job, process the unique {@link ClusterRecord}s in the input connector.
 * This occurs after matching and will keep processing the iterator until all unique clusters
 * have been processed.
 */
public class ClusterPostProcessListener implements JobListener {

    /**
     * The metric registry to use to report metrics to.
     */
    public static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

    /**
     * Must be positive: with zero or less, each batch comes back empty while the iterator still
     * has records, so the loop in afterJobEnd never ends.
     */
    private final int uniqueClusterBatchSize;
    private final MatchStoreWriter matchStoreWriter;
    private final MatchStoreReader matchStoreReader;
    private final BlockingQueueRecordWriter queueWriter;
    /**
     * Shared ID counter; IDs handed out here continue from its current value, the first being that
     * value plus one.
     */
    private final AtomicInteger clusterIdProvider;

    private final Timer writerTimer = METRIC_REGISTRY.timer("clustering.unique.writer");

    /**
     * Listener constructor. Unique clusters are processed in batches of uniqueClusterBatchSize.
     *
     * @param uniqueClusterBatchSize the batch size of unique cluster iterators for all clusters
     * @param matchStoreWriter       the match store writer
     * @param matchStoreReader       the match store reader
     * @param queueWriter            the writer to put records on the output queue, may be null
     * @param clusterIdProvider      the cluster ID provider
     */
    public ClusterPostProcessListener(
            final int uniqueClusterBatchSize,
            final MatchStoreWriter matchStoreWriter,
            final MatchStoreReader matchStoreReader,
            final BlockingQueueRecordWriter queueWriter,
            final AtomicInteger clusterIdProvider) {
        this.uniqueClusterBatchSize = uniqueClusterBatchSize;
        this.matchStoreWriter = matchStoreWriter;
        this.matchStoreReader = matchStoreReader;
        this.clusterIdProvider = clusterIdProvider;
        this.queueWriter = queueWriter;
    }

    @Override
    public void beforeJobStart(final JobParameters jobParameters) {

    }

    @Override
    public void afterJobEnd(final JobReport jobReport) {
        // A null iterator means nothing is stored or queued, not even the poison record, so a
        // queue consumer gets no end marker from this listener.
        final Iterator<ClusterRecord> uniqueClusterIterator = matchStoreReader.getUniqueClusterIterator();

        if (uniqueClusterIterator != null) {
            // Process the iterator in batches until all unique clusters have been processed.
            while (uniqueClusterIterator.hasNext()) {
                // Times one batch: fetching, assigning IDs, storing the results and queuing.
                try (final Timer.Context time = writerTimer.time()) {
                    // Apply the next batch of cluster IDs and set the cluster results.
                    final List<ClusterRecord> clusterRecords = addClusterIdsToUniqueBatch(uniqueClusterIterator);

                    // Results are stored before they are queued, so a queue consumer only sees
                    // clusters that already have their IDs in the match store.
                    matchStoreWriter.setClusterResults(clusterRecords);

                    // Write all cluster records to an output queue.
                    final List<Record> batchClusterRecords = clusterRecords.stream()
                            .map(this::getBatchClusterRecord)
                            .collect(Collectors.toList());

                    writeBatchToOutputIfQueueExists(new Batch(batchClusterRecords));
                }
            }

            // Indicate completion so that the queue consumer can stop.
            writeBatchToOutputIfQueueExists(new Batch(new PoisonRecord()));
        }
    }

    /**
     * If an output queue exists, write all records in the batch to it.
     *
     * @param batch the batch of clusters to write
     * @throws RuntimeException if an error occurs while writing
     */
    private void writeBatchToOutputIfQueueExists(final Batch batch) {
        // If there is an output queue, write the batch to it.
        if (queueWriter != null) {
            // Checked exceptions are wrapped because afterJobEnd cannot throw them; a failed write
            // stops the remaining batches and the poison record.
            try {
                queueWriter.writeRecords(batch);
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Wrap the cluster record in a {@link BatchClusterRecord} for
     * the output queue {@link #queueWriter}.
     *
     * @param clusterRecord the cluster record to wrap
     * @return the wrapped cluster record
     */
    private BatchClusterRecord getBatchClusterRecord(final ClusterRecord clusterRecord) {
        final Cluster cluster = new Cluster(clusterRecord.getClusterId(), clusterRecord);
        // The header number is the cluster ID, not a position in the output.
        final Header header = new Header(clusterRecord.getClusterId().longValue(), "Match Store", new Date());

        return new BatchClusterRecord(header, cluster);
    }

    /**
     * Fetch at most the unique cluster batch size of clusters from the
     * cluster iterator, and apply the next ID to each of them.
     *
     * @param clusterRecordIterator the iterator over {@link ClusterRecord}s to take records from
     * @return the list of next {@link ClusterRecord}s
     */
    private List<ClusterRecord> addClusterIdsToUniqueBatch(final Iterator<ClusterRecord> clusterRecordIterator) {
        final List<ClusterRecord> clusterRecordList = new ArrayList<>();

        // While the batch limit has not been met and the iterator has more records,
        // get the next cluster record and set its ID.
        final int batchLimit = clusterIdProvider.get() + uniqueClusterBatchSize;
        while (clusterRecordIterator.hasNext() && clusterIdProvider.get() < batchLimit) {
            final ClusterRecord clusterRecord = clusterRecordIterator.next();
            clusterRecord.setClusterId(clusterIdProvider.incrementAndGet());
            clusterRecord.setMatchLevel(MatchLevel.NONE);
            clusterRecordList.add(clusterRecord);
        }

        return clusterRecordList;
    }
}
