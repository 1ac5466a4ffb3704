package com.brarerex.matching.dataflow.easybatch.builders;

import com.brarerex.matching.components.cluster.algorithm.ClusterAlgorithm;
import com.brarerex.matching.components.cluster.manager.impl.BulkClusterManager;
import com.brarerex.matching.components.cluster.manager.impl.ScoreStoreManager;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataflow.easybatch.listeners.ClusterPostProcessListener;
import com.brarerex.matching.dataflow.easybatch.listeners.ScoreStoreIndexListener;
import com.brarerex.matching.dataflow.easybatch.record.BatchClusterRecord;
import com.brarerex.matching.dataflow.easybatch.writer.ClusterBuilderQueueWriter;
import com.brarerex.matching.dataflow.easybatch.writer.ClusterPersistenceWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.easybatch.core.filter.PoisonRecordFilter;
import org.easybatch.core.job.Job;
import org.easybatch.core.job.JobBuilder;
import org.easybatch.core.listener.PoisonRecordBroadcaster;
import org.easybatch.core.reader.BlockingQueueRecordReader;
import org.easybatch.core.reader.IterableRecordReader;
import org.easybatch.core.writer.BlockingQueueRecordWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Builds the clustering jobs: clusters from the score store, and their persistence into the match store.
 */
@Service
public class ClusterJobBuilder {

    @Autowired
    @Qualifier("clusterIdProvider")
    private AtomicInteger clusterIdProvider;

    @Autowired
    private ClusterAlgorithm clusterAlgorithm;

    /**
     * Creates a job that indexes the score store, clusters all its score pairs once and publishes the clusters
     * into the cluster queue, followed by one poison record when the job ends.
     *
     * @param clusterQueue      the queue of clusters, non-null.
     * @param scoreStoreManager the score store.
     * @return the Easy Batch job that has been configured.
     */
    public Job buildClusterBuilderJob(BlockingQueue<BatchClusterRecord> clusterQueue,
                                      ScoreStoreManager scoreStoreManager) {
        if (clusterQueue == null) {
            throw new IllegalArgumentException("Cluster queue cannot be null.");
        }

        // A single record, so the writer clusters the score store exactly once.
        return JobBuilder.aNewJob().named(ClusterBuilderQueueWriter.class.getName())
                .reader(new IterableRecordReader(Collections.singletonList(scoreStoreManager)))
                .jobListener(new ScoreStoreIndexListener(scoreStoreManager))
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) clusterQueue)))
                .writer(new ClusterBuilderQueueWriter(
                        new BulkClusterManager(clusterIdProvider, scoreStoreManager, clusterAlgorithm), clusterQueue))
                .errorThreshold(1)
                .build();
    }

    /**
     * Creates a job that copies each cluster into the match store persistence queue and the output queue. Only the
     * persistence queue gets a poison record at the end: the output queue gets it from the persistence job, after
     * the unique clusters.
     *
     * @param clusterQueue               the queue of clusters, non-null.
     * @param queueMatchStorePersistence the queue read by the persistence job, non-null.
     * @param queueOutputStore           the queue read by the output stage, non-null.
     * @return the Easy Batch job that has been configured.
     */
    public Job buildClusterBroadcaster(BlockingQueue<BatchClusterRecord> clusterQueue,
                                       BlockingQueue<BatchClusterRecord> queueMatchStorePersistence,
                                       BlockingQueue<BatchClusterRecord> queueOutputStore) {
        if (clusterQueue == null || queueMatchStorePersistence == null || queueOutputStore == null) {
            throw new IllegalArgumentException("Cluster queues cannot be null.");
        }

        return JobBuilder.aNewJob().named("ClusterBroadcaster")
                .reader(new BlockingQueueRecordReader((BlockingQueue) clusterQueue))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) queueMatchStorePersistence)))
                .writer(new BlockingQueueRecordWriter(Arrays.asList((BlockingQueue) queueMatchStorePersistence, (BlockingQueue) queueOutputStore)))
                .errorThreshold(1)
                .build();
    }

    /**
     * Creates a job that persists the clusters into the match store. When it ends, the records left without a
     * cluster get one each, are persisted and, if there is an output queue, published into it followed by one
     * poison record.
     *
     * @param input            the queue of clusters, non-null.
     * @param outputQueue      the queue read by the output stage, may be null.
     * @param matchStoreWriter the match store writer.
     * @param matchStoreReader the match store reader.
     * @param batchSize        the batch size of the job and of the unique clusters.
     * @return the Easy Batch job that has been configured.
     */
    public Job buildClusterPersistenceJob(BlockingQueue<BatchClusterRecord> input,
                                          BlockingQueue<BatchClusterRecord> outputQueue,
                                          MatchStoreWriter matchStoreWriter,
                                          MatchStoreReader matchStoreReader,
                                          int batchSize) {
        if (input == null) {
            throw new IllegalArgumentException("Input queue cannot be null.");
        }

        BlockingQueueRecordWriter outputWriter =
                outputQueue == null ? null : new BlockingQueueRecordWriter((BlockingQueue) outputQueue);

        return JobBuilder.aNewJob().named(ClusterPersistenceWriter.class.getName())
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .jobListener(new ClusterPostProcessListener(
                        batchSize, matchStoreWriter, matchStoreReader, outputWriter, clusterIdProvider))
                .writer(new ClusterPersistenceWriter(matchStoreWriter))
                .batchSize(batchSize)
                .errorThreshold(1)
                .build();
    }
}
