package com.brarerex.matching.dataflow.easybatch.builders;

import com.brarerex.matching.components.candidatepairgeneration.CandidatePairGenerationComponent;
import com.brarerex.matching.components.cluster.manager.impl.ScoreStoreManager;
import com.brarerex.matching.components.scoring.CandidatePairScoringComponent;
import com.brarerex.matching.dataflow.easybatch.record.CandidatePairRecord;
import com.brarerex.matching.dataflow.easybatch.record.ScorePairRecord;
import com.brarerex.matching.dataflow.easybatch.writer.CandidatePairRecordWriter;
import com.brarerex.matching.dataflow.easybatch.writer.CandidatePairScoreWriter;
import com.brarerex.matching.dataflow.easybatch.writer.CandidatePairScoringQueueWriter;
import com.brarerex.matching.rulesEngine.session.RuleSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.easybatch.core.filter.PoisonRecordFilter;
import org.easybatch.core.job.Job;
import org.easybatch.core.job.JobBuilder;
import org.easybatch.core.listener.PoisonRecordBroadcaster;
import org.easybatch.core.reader.BlockingQueueRecordReader;
import org.easybatch.core.reader.RecordReader;
import org.easybatch.core.record.Record;
import org.easybatch.core.writer.BlockingQueueRecordWriter;
import org.easybatch.core.writer.RoundRobinBlockingQueueRecordWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the block and score jobs: blocks to candidate pairs, candidate pairs to score pairs, and
 * score pairs to the score store.
 */
@Service
public class CandidatePairJobBuilder {
    private static final String INPUT_QUEUE_NULL_MESSAGE = "Input queue cannot be null.";
    private static final String OUTPUT_QUEUE_NULL_MESSAGE = "Output queue cannot be null.";

    @Autowired
    private BlockReaderJobBuilder blockReaderJobBuilder;

    @Autowired
    private CandidatePairGenerationComponent candidatePairGenerationComponent;

    /**
     * Creates a job that reads the blocks of each blocking key id the source supplies and writes their candidate
     * pairs into the output queue, followed by one poison record when the job ends.
     *
     * @param candidatePairQueue  the queue of candidate pairs, non-null.
     * @param blockingKeyIdSource reader of the blocking key ids, non-null.
     * @return the Easy Batch job that has been configured.
     */
    public Job buildBlockReaderCandidatePairWriterJob(BlockingQueue<CandidatePairRecord> candidatePairQueue,
                                                      RecordReader blockingKeyIdSource) {
        if (candidatePairQueue == null) {
            throw new IllegalArgumentException(OUTPUT_QUEUE_NULL_MESSAGE);
        }

        return JobBuilder.aNewJob().named(CandidatePairRecordWriter.class.getName())
                .reader(blockReaderJobBuilder.buildBlockRecordReader(blockingKeyIdSource))
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) candidatePairQueue)))
                .writer(new CandidatePairRecordWriter(candidatePairGenerationComponent, candidatePairQueue))
                .errorThreshold(1)
                .build();
    }

    /**
     * Creates the scoring jobs: a dispatcher sharing the candidate pairs round-robin over numThreads scoring jobs,
     * and a collector that forwards their score pairs into the output queue. One thread gives a single scoring job.
     *
     * @param numThreads            number of scoring jobs.
     * @param input                 the queue of candidate pairs, non-null.
     * @param ruleSession           the rules the pairs are scored with.
     * @param output                the queue of score pairs, non-null.
     * @param parallelQueueCapacity the capacity of each scoring job's queue.
     * @return the jobs, dispatcher first and collector last.
     */
    public List<Job> buildParallelCandidatePairScoringJob(int numThreads,
                                                          BlockingQueue<CandidatePairRecord> input,
                                                          RuleSession ruleSession,
                                                          BlockingQueue<ScorePairRecord> output,
                                                          int parallelQueueCapacity) {
        if (input == null) {
            throw new IllegalArgumentException(INPUT_QUEUE_NULL_MESSAGE);
        }
        if (output == null) {
            throw new IllegalArgumentException(OUTPUT_QUEUE_NULL_MESSAGE);
        }

        if (numThreads == 1) {
            return Collections.singletonList(buildScoringJob(input, output, ruleSession));
        }

        List<Job> jobs = new ArrayList<>();
        List<BlockingQueue<CandidatePairRecord>> queues = new ArrayList<>();
        BlockingQueue<ScorePairRecord> intermediateQueue = new LinkedBlockingQueue<>();

        for (int i = 0; i < numThreads; i++) {
            BlockingQueue<CandidatePairRecord> q = new LinkedBlockingQueue<>(parallelQueueCapacity);
            queues.add(q);
            jobs.add(buildScoringJob(q, intermediateQueue, ruleSession));
        }

        List<BlockingQueue<Record>> qs = (List) queues;

        Job dispatchJob = JobBuilder.aNewJob().named("ParallelScoringDispatcher")
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .writer(new RoundRobinBlockingQueueRecordWriter(qs))
                .jobListener(new PoisonRecordBroadcaster(qs))
                .errorThreshold(1)
                .build();

        // Waits for one poison per scoring job before sending a single one on.
        Job collectorJob = JobBuilder.aNewJob().named("ParallelScoringCollector")
                .reader(new BlockingQueueRecordReader((BlockingQueue) intermediateQueue, queues.size()))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) output)))
                .writer(new BlockingQueueRecordWriter((BlockingQueue) output))
                .errorThreshold(1)
                .build();

        jobs.add(0, dispatchJob);
        jobs.add(collectorJob);

        return jobs;
    }

    /**
     * Creates the jobs that persist the score pairs into the score store, spread round-robin over numThreads
     * writer jobs when more than one.
     *
     * @param numThreads        number of writer jobs.
     * @param input             the queue of score pairs, non-null.
     * @param scoreStoreManager the score store.
     * @param batchSize         the batch size of each writer job.
     * @return the jobs, dispatcher first when there is one.
     */
    public List<Job> buildParallelScorePairWritingJob(int numThreads,
                                                      BlockingQueue<ScorePairRecord> input,
                                                      ScoreStoreManager scoreStoreManager,
                                                      int batchSize) {
        if (input == null) {
            throw new IllegalArgumentException(INPUT_QUEUE_NULL_MESSAGE);
        }

        CandidatePairScoreWriter writer = new CandidatePairScoreWriter(scoreStoreManager);

        if (numThreads == 1) {
            return Collections.singletonList(buildScoreWriterJob(input, writer, batchSize));
        }

        List<Job> jobs = new ArrayList<>();
        List<BlockingQueue<ScorePairRecord>> queues = new ArrayList<>();
        for (int i = 0; i < numThreads; i++) {
            BlockingQueue<ScorePairRecord> q = new LinkedBlockingQueue<>();
            queues.add(q);
            jobs.add(buildScoreWriterJob(q, writer, batchSize));
        }

        List<BlockingQueue<Record>> qs = (List) queues;
        Job dispatchJob = JobBuilder.aNewJob()
                .named("ParallelScorePairWriterDispatcher")
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .writer(new RoundRobinBlockingQueueRecordWriter(qs))
                .jobListener(new PoisonRecordBroadcaster(qs))
                .errorThreshold(1)
                .build();

        jobs.add(0, dispatchJob);
        return jobs;
    }

    private Job buildScoringJob(BlockingQueue<CandidatePairRecord> input,
                                BlockingQueue<ScorePairRecord> output,
                                RuleSession ruleSession) {
        return JobBuilder.aNewJob().named(CandidatePairScoringQueueWriter.class.getName())
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) output)))
                .writer(new CandidatePairScoringQueueWriter(output, new CandidatePairScoringComponent(ruleSession)))
                .errorThreshold(1)
                .build();
    }

    private Job buildScoreWriterJob(BlockingQueue<ScorePairRecord> input, CandidatePairScoreWriter writer,
                                    int batchSize) {
        return JobBuilder.aNewJob().named(CandidatePairScoreWriter.class.getName())
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .writer(writer)
                .batchSize(batchSize)
                .errorThreshold(1)
                .build();
    }
}
