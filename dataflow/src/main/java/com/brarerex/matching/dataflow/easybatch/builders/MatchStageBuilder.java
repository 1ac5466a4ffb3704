/*
 * Assembles the Easy Batch jobs for each matching stage: standardising and keying input records,
 * scoring candidate pairs, building clusters, and writing output. Each method creates the queues
 * that link one stage's jobs and hands the same queue instance to the job that fills it and the
 * jobs that drain it. The queues can be bounded by capacities from JobScaling, and a stage's
 * parallelism comes from its thread counts. Because the jobs in one returned list communicate only
 * through queues created in that call, they depend on each other and form one stage. The
 * broadcasting clustering overload and the output overload that takes a queue both work on a queue
 * of BatchClusterRecord supplied by the caller.
 */
package com.brarerex.matching.dataflow.easybatch.builders;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.brarerex.matching.components.cluster.manager.impl.ScoreStoreManager;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.configuration.blockingkey.BlockingKeySpecification;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataflow.easybatch.record.BatchClusterRecord;
import com.brarerex.matching.dataflow.easybatch.record.CandidatePairRecord;
import com.brarerex.matching.dataflow.easybatch.record.ClusterWorkflowRecord;
import com.brarerex.matching.dataflow.easybatch.record.ScorePairRecord;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowOutputRecord;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowRecord;
import com.brarerex.matching.dataflow.transformation.types.RecordTransform;
import com.brarerex.matching.rulesEngine.session.RuleSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.easybatch.core.job.Job;
import org.easybatch.core.reader.BlockingQueueRecordReader;
import org.easybatch.core.reader.RecordReader;
import org.easybatch.core.record.GenericRecord;
import org.easybatch.core.record.Header;
import org.easybatch.core.record.PoisonRecord;
import org.easybatch.core.record.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("matchStageBuilder")
public class MatchStageBuilder {
    /**
     * Batch size passed to every persisting or writing job built here.
     */
    private static final int BATCH_SIZE = 1000;
    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

    @Autowired
    private InputReaderJobBuilder inputReaderJobBuilder;
    @Autowired
    private TransformationJobBuilder transformationJobBuilder;
    @Autowired
    private ClusterJobBuilder clusterJobBuilder;
    @Autowired
    private KeyPersistenceJobBuilder keyPersistenceJobBuilder;
    @Autowired
    private BlockReaderJobBuilder blockReaderJobBuilder;
    @Autowired
    private CandidatePairJobBuilder candidatePairJobBuilder;
    @Autowired
    private OutputJobBuilder outputJobBuilder;
    @Autowired
    private BlockingKeyConfiguration blockingKeyConfiguration;
    @Autowired
    private JobScaling jobScaling;

    /**
     * Input reader to standardise-and-key chain to key persistence. Only the reader's output queue
     * is bounded, so a fast reader cannot hold more than the computed capacity in memory ahead of
     * the standardisers.
     */
    public List<Job> buildStandardiseAndKeyingJobs(InputConnector inputConnector, MatchStoreWriter matchStoreWriter) {
        int queueCapacity = jobScaling.calculateStandardiserMaxQueueCapacity();
        BlockingQueue<WorkflowRecord> outputQueueFromInputStage = new LinkedBlockingQueue<>(queueCapacity);
        BlockingQueue<WorkflowRecord> outputQueueFromKeying = new LinkedBlockingQueue<>();

        List<Job> jobs = new ArrayList<>();

        jobs.add(inputReaderJobBuilder.buildInputReaderJob(inputConnector,outputQueueFromInputStage));
        // The transforms are applied in list order, standardising before key generation, and the
        // same capacity is handed to the chain.
        jobs.addAll(transformationJobBuilder.buildParallelJobChain(
                jobScaling.getNumberOfStandardisationThreads(),
                outputQueueFromInputStage,
                outputQueueFromKeying,
                Arrays.asList(RecordTransform.STANDARDISER, RecordTransform.KEY_GENERATOR),
                queueCapacity));
        // Key persistence drains the unbounded keying queue with the match-store persist thread
        // count.
        jobs.addAll(keyPersistenceJobBuilder.buildParallelKeyAddJob(
                jobScaling.getNumberOfMatchStorePersistThreads(),
                outputQueueFromKeying,
                matchStoreWriter,
                BATCH_SIZE));

        return jobs;
    }

    /**
     * Block reader to parallel scoring to parallel score-store writing. Both queues are bounded by
     * the pair capacity, so each stage can run ahead of the next by at most that many entries.
     */
    public List<Job> buildCandidatePairJobs(RuleSession ruleSession, ScoreStoreManager scoreStoreManager){
        int queueCapacity = jobScaling.calculateCandidatePairMaxQueueCapacity();
        BlockingQueue<CandidatePairRecord> candidatePairQueue = new LinkedBlockingQueue<>(queueCapacity);
        BlockingQueue<ScorePairRecord> scorePairQueue = new LinkedBlockingQueue<>(queueCapacity);

        // Removing before registering makes each gauge report the queue built by this call rather
        // than one registered by an earlier build under the same name.
        METRIC_REGISTRY.remove("scoring.candidates.queue");
        METRIC_REGISTRY.gauge("scoring.candidates.queue", () -> candidatePairQueue::size);
        METRIC_REGISTRY.remove("scoring.score-pairs.queue");
        METRIC_REGISTRY.gauge("scoring.score-pairs.queue", () -> scorePairQueue::size);

        List<Job> jobs = new ArrayList<>();

        // The block reader is fed one record per configured blocking key type, not the records
        // themselves.
        jobs.add(candidatePairJobBuilder.buildBlockReaderCandidatePairWriterJob(
                candidatePairQueue,
                blockingKeyTypeReader()));
        jobs.addAll(candidatePairJobBuilder.buildParallelCandidatePairScoringJob(
                jobScaling.getNumberOfScoringThreads(),
                candidatePairQueue,
                ruleSession,
                scorePairQueue,
                queueCapacity));
        jobs.addAll(candidatePairJobBuilder.buildParallelScorePairWritingJob(
                jobScaling.getNumberOfScoreStorePersistThreads(),
                scorePairQueue,
                scoreStoreManager,
                BATCH_SIZE));

        return jobs;
    }
    
    /**
     * Cluster builder feeding cluster persistence directly; null is passed for the output-store
     * queue, so no clusters are forwarded to an output stage.
     */
    public List<Job> buildClusteringJobs(MatchStoreWriter matchStoreWriter, MatchStoreReader matchStoreReader, ScoreStoreManager scoreStoreManager){
        BlockingQueue<BatchClusterRecord> clusterQueue = new LinkedBlockingQueue<>();

        List<Job> jobs = new ArrayList<>();

        jobs.add(clusterJobBuilder.buildClusterBuilderJob(clusterQueue, scoreStoreManager));
        jobs.add(clusterJobBuilder.buildClusterPersistenceJob(
                clusterQueue,
                null,
                matchStoreWriter,
                matchStoreReader,
                BATCH_SIZE));

        return jobs;
    }

    /**
     * Variant that puts a broadcaster between the builder and persistence. Built clusters go to
     * the match-store persistence queue, and queuesOutputStore is also passed to the broadcaster
     * and to the persistence job, so an output stage can read clusters from it.
     */
    public List<Job> buildClusteringJobs(MatchStoreWriter matchStoreWriter, MatchStoreReader matchStoreReader, ScoreStoreManager scoreStoreManager, BlockingQueue<BatchClusterRecord> queuesOutputStore){
        BlockingQueue<BatchClusterRecord> clusterQueue = new LinkedBlockingQueue<>();
        BlockingQueue<BatchClusterRecord> queueMatchStorePersistence = new LinkedBlockingQueue<>();
        
        List<Job> jobs = new ArrayList<>();
        
        jobs.add(clusterJobBuilder.buildClusterBuilderJob(clusterQueue, scoreStoreManager));
        jobs.add(clusterJobBuilder.buildClusterBroadcaster(
                clusterQueue,
                queueMatchStorePersistence,
                queuesOutputStore));
        jobs.add(clusterJobBuilder.buildClusterPersistenceJob(
                queueMatchStorePersistence,
                queuesOutputStore,
                matchStoreWriter,
                matchStoreReader,
                BATCH_SIZE));

        return jobs;
    }

    /**
     * Reader of input records to parallel output-record builders to a single output writer. The
     * two linking queues are unbounded.
     */
    public List<Job> buildOutputJobs(InputConnector inputConnector, OutputConnector outputConnector){
        BlockingQueue<ClusterWorkflowRecord> workflowRecords = new LinkedBlockingQueue<>();
        BlockingQueue<WorkflowOutputRecord> workflowOutputRecords = new LinkedBlockingQueue<>();
        List<Job> jobs = new ArrayList<>();

        jobs.add(outputJobBuilder.buildRecordReaderBuilderJob(inputConnector,  workflowRecords));
        jobs.addAll(outputJobBuilder.buildParallelOutputRecordWriter(jobScaling.getNumberOfOutputPersistThreads(),
                inputConnector,
                outputConnector,
                workflowRecords,
                workflowOutputRecords));
        jobs.add(outputJobBuilder.buildOutputWriterJob(workflowOutputRecords, outputConnector, BATCH_SIZE));

        return jobs;
    }

    /**
     * Same pipeline as the two-argument version, but its first job takes clusters from inputQueue
     * instead of reading through the input connector. This is the queue a broadcasting clustering
     * stage fills.
     */
    public List<Job> buildOutputJobs(InputConnector inputConnector, OutputConnector outputConnector, BlockingQueue<BatchClusterRecord> inputQueue){
        BlockingQueue<ClusterWorkflowRecord> workflowRecords = new LinkedBlockingQueue<>();
        BlockingQueue<WorkflowOutputRecord> workflowOutputRecords = new LinkedBlockingQueue<>();
        List<Job> jobs = new ArrayList<>();

        jobs.add(outputJobBuilder.buildBroadcastedClusterWriter(inputQueue,  workflowRecords));
        jobs.addAll(outputJobBuilder.buildParallelOutputRecordWriter(jobScaling.getNumberOfOutputPersistThreads(),
                inputConnector,
                outputConnector,
                workflowRecords,
                workflowOutputRecords));
        jobs.add(outputJobBuilder.buildOutputWriterJob(workflowOutputRecords, outputConnector, BATCH_SIZE));
        
        return jobs;
    }

    /**
     * Supplies the blocking key types as records: each header number is the key's id and each
     * payload is its specification. The trailing PoisonRecord marks the end of the queue, so the
     * reader stops after the last key type. The queue is unbounded, so the adds never block while
     * it is filled before any reader exists. With no configured keys, the reader yields only the
     * end marker.
     */
    private RecordReader blockingKeyTypeReader() {
        BlockingQueue<Record> records = new LinkedBlockingQueue<>();
        for (BlockingKeySpecification id : blockingKeyConfiguration.getBlockingKeys()){
            records.add(new GenericRecord(
                    new Header(id.getBlockingKeyId().longValue(), "BlockingKeyTypes", new Date()), id));
        }
        records.add(new PoisonRecord());

        return new BlockingQueueRecordReader(records);
    }
}
