/*
 * Builds easybatch jobs that drain a queue of workflow records into a match store through a
 * MatchStoreOutputWriter. The single-job path reads the given queue directly. The parallel path
 * adds a dispatcher job that spreads records round-robin over fresh per-worker queues, and each of
 * those queues is drained by its own writer job. Poison records mark the end of input: writer jobs
 * filter them out, and the dispatcher broadcasts one to every worker queue.
 */
package com.brarerex.matching.dataflow.easybatch.builders;

import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowRecord;
import com.brarerex.matching.dataflow.easybatch.writer.MatchStoreOutputWriter;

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
import org.easybatch.core.record.Record;
import org.easybatch.core.writer.RoundRobinBlockingQueueRecordWriter;
import org.springframework.stereotype.Service;

@Service
public class KeyPersistenceJobBuilder {
    private static final String INPUT_QUEUE_NULL_MESSAGE = "Input queue cannot be null.";
    private static final String KEY_WRITER_NULL_MESSAGE = "Key writer cannot be null.";

    /**
     * Builds one writer job on the caller's queue. A null batchSize throws NullPointerException
     * when it is unboxed for buildWriterJob.
     */
    public Job buildKeyAddJob(BlockingQueue<WorkflowRecord> input, MatchStoreWriter matchStoreWriter, Integer batchSize) {
        if (input == null){
            throw new IllegalArgumentException(INPUT_QUEUE_NULL_MESSAGE);
        }
        if (matchStoreWriter == null){
            throw new IllegalArgumentException(KEY_WRITER_NULL_MESSAGE);
        }

        return buildWriterJob(input, new MatchStoreOutputWriter(matchStoreWriter), batchSize);
    }

    public List<Job> buildParallelKeyAddJob(
        Integer numThreads,
        BlockingQueue<WorkflowRecord> input,
        MatchStoreWriter matchStoreWriter,
        Integer batchSize)
    {
        if (input == null){
            throw new IllegalArgumentException(INPUT_QUEUE_NULL_MESSAGE);
        }
        if (matchStoreWriter == null){
            throw new IllegalArgumentException(KEY_WRITER_NULL_MESSAGE);
        }

        // One writer instance is shared by every writer job built below.
        MatchStoreOutputWriter outputWriter = new MatchStoreOutputWriter(matchStoreWriter);

        // numThreads is unboxed here, so null throws NullPointerException; below 1 the loop
        // creates no writer jobs.
        if (numThreads == 1){
            return Collections.singletonList(buildWriterJob(input,outputWriter,batchSize));
        }

        List<Job> jobs = new ArrayList<>();
        List<BlockingQueue<WorkflowRecord>> queues = new ArrayList<>();
        // Each worker gets its own unbounded queue. For example, numThreads 3 gives three queues
        // and three writer jobs, so four jobs are returned once the dispatcher is added.
        for (int i=0; i < numThreads; i++){
            BlockingQueue<WorkflowRecord> q = new LinkedBlockingQueue<>();
            queues.add(q);
            jobs.add(buildWriterJob(q, outputWriter, batchSize));
        }

        // Java generics are invariant, so the queue list is cast through the raw type to the
        // List<BlockingQueue<Record>> that easybatch takes.
        List<BlockingQueue<Record>> qs = (List<BlockingQueue<Record>>) (List) queues;
        // The dispatcher filters out the input's poison record so it is not round-robined into a
        // single worker queue. PoisonRecordBroadcaster then puts one into every queue when the
        // dispatcher ends, so each writer job can finish.
        Job dispatchJob = JobBuilder.aNewJob()
                .named("ParallelKeyAddDispatcher")
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .writer(new RoundRobinBlockingQueueRecordWriter(qs))
                .jobListener(new PoisonRecordBroadcaster(qs))
                .build();

        // The dispatcher comes first in the list, followed by one writer job per queue.
        jobs.add(0,dispatchJob);
        return jobs;
    }

    /**
     * The reader stops at the poison record, and the filter keeps that record away from the match
     * store writer. Records reach the writer in batches of batchSize.
     */
    private Job buildWriterJob(BlockingQueue<WorkflowRecord> input, MatchStoreOutputWriter writer, int batchSize) {
        return JobBuilder.aNewJob()
                .named("Match store record writing")
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .writer(writer)
                .batchSize(batchSize)
                .errorThreshold(1L)
                .build();
    }

}
