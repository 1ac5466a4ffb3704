package com.brarerex.matching.dataflow.easybatch.builders;

import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataflow.easybatch.reader.MatchStoreOutputReader;
import com.brarerex.matching.dataflow.easybatch.record.BatchClusterRecord;
import com.brarerex.matching.dataflow.easybatch.record.ClusterWorkflowRecord;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowOutputRecord;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowRecord;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowRecordWriterJobListener;
import com.brarerex.matching.dataflow.easybatch.writer.ClusterToRecordWriter;
import com.brarerex.matching.dataflow.easybatch.writer.OutputRecordBuilderWriter;
import com.brarerex.matching.dataflow.easybatch.writer.WorkflowOutputRecordWriter;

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
import org.easybatch.core.writer.BlockingQueueRecordWriter;
import org.easybatch.core.writer.RoundRobinBlockingQueueRecordWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * <p>
 * This class builds the output-side jobs for the Easy Batch framework:
 * reading from the MatchStore, building output records and writing them through an OutputConnector.
 * </p>
 */
@Service
public class OutputJobBuilder {
    /**
     * Spring injects this by qualifier name, and every MatchStore reader job built here reads
     * through this same field.
     */
    @Autowired
    @Qualifier("matchStoreInputConnector")
    private MatchStoreReader matchStoreReader;

    /**
     * Creates a record reader job that reads from the MatchStore and publishes into the output queue.
     * @param inputConnector Input Connector, non-null.
     * @param outputQueue Output BlockingQueue, non-null.
     * @return MatchStoreOutputReader Easy Batch Job.
     */
    public Job buildRecordReaderBuilderJob(InputConnector inputConnector, BlockingQueue<ClusterWorkflowRecord> outputQueue) {
        if (inputConnector == null){
            throw new IllegalArgumentException("Input connector cannot be null.");
        }
        if(outputQueue == null){
            throw new IllegalArgumentException("Output queue cannot be null.");
        }

        // Any poison record coming from the reader is dropped by the filter. When the job ends,
        // the broadcaster puts exactly one poison record on outputQueue, which is what lets the
        // downstream queue reader stop.
        return JobBuilder.aNewJob()
                .named("RecordReaderJob")
                .reader(new MatchStoreOutputReader(matchStoreReader))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) outputQueue)))
                .writer(new BlockingQueueRecordWriter((BlockingQueue) outputQueue))
                .errorThreshold(1)
                .build();
    }

    /**
     * Creates an output job that consumes from the inputQueue and writes to the passed OutputConnector.
     * @param inputQueue Queue to consume {@link WorkflowOutputRecord} objects from.
     * @param outputConnector OutputConnector destination for the data supplied via inputQueue.
     * @param batchSize the batch size of the job.
     * @return An Easy Batch Job ready for firing.
     */
    public Job buildOutputWriterJob(BlockingQueue<WorkflowOutputRecord> inputQueue, OutputConnector outputConnector, int batchSize) {
        if (inputQueue == null){
            throw new IllegalArgumentException("Input queue cannot be null.");
        }
        if(outputConnector == null){
            throw new IllegalArgumentException("Output Connector cannot be null.");
        }

        // The job is named after the connector's class, so two output jobs for the same connector
        // type share a name. batchSize is passed through unchecked. There is no broadcaster, so
        // nothing is forwarded after the reader stops; this job is the end of the queue pipeline.
        return JobBuilder.aNewJob().named(outputConnector.getClass().getName())
                .reader(new BlockingQueueRecordReader((BlockingQueue) inputQueue))
                .jobListener(new WorkflowRecordWriterJobListener(outputConnector))
                .writer(new WorkflowOutputRecordWriter(outputConnector))
                .batchSize(batchSize)
                .errorThreshold(1)
                .build();
    }

    /**
     * Creates an OutputRecordBuilderWriter job that consumes {@link WorkflowRecord}s from the input queue,
     * builds WorkflowOutputRecords and places them into the output queue.
     *
     * @param inputConnector The input connector that was originally used to read the job.
     * @param outputConnector The output connector that data will eventually be written to.
     * @param workflowRecords the queue of records to process.
     * @param workflowOutputRecords the queue that this job publishes to.
     * @return the Easy Batch job that has been configured.
     */
    public Job buildOutputRecordWriter(InputConnector inputConnector, OutputConnector outputConnector,
                                       BlockingQueue<WorkflowRecord> workflowRecords,
                                       BlockingQueue<WorkflowOutputRecord> workflowOutputRecords) {
        // Same poison handling as the reader job: incoming poison is dropped, and one poison
        // record goes to workflowOutputRecords on completion so the next stage can finish.
        return JobBuilder.aNewJob().named(OutputRecordBuilderWriter.class.getName())
                .reader(new BlockingQueueRecordReader((BlockingQueue) workflowRecords))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) workflowOutputRecords)))
                .writer(new OutputRecordBuilderWriter(inputConnector, outputConnector, workflowOutputRecords))
                .errorThreshold(1)
                .build();
    }

    /**
     * Creates an OutputRecordBuilderWriter that consumes data from the input queue and builds
     * WorkflowOutputRecords and places them into the output queue.
     *
     * Each node in a parallel job reads and writes from separate queues.
     *
     * @param inputQueue a non-null blocking queue of {@link ClusterWorkflowRecord} to process.
     * @param outputQueue the non-null queue that this job publishes to.
     * @param inputConnector The input connector that was originally used to read the job.
     * @param outputConnector The output connector that data will eventually be written to.
     * @return the Easy Batch job that has been configured.
     */
    private Job buildWriterJob(BlockingQueue<ClusterWorkflowRecord> inputQueue,
                               BlockingQueue<WorkflowOutputRecord> outputQueue,
                               InputConnector inputConnector, OutputConnector outputConnector){
        // One of these runs per branch, and all branches share outputQueue. Each branch therefore
        // sends its own poison record there on completion, and the collecting reader has to count
        // one poison per branch.
        return JobBuilder.aNewJob().named(OutputRecordBuilderWriter.class.getName())
                .reader(new BlockingQueueRecordReader((BlockingQueue) inputQueue))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) outputQueue)))
                .writer(new OutputRecordBuilderWriter(inputConnector, outputConnector, outputQueue))
                .errorThreshold(1)
                .build();

    }

    /**
     * Builds a dispatcher job that distributes the input records round-robin over numThreads writer jobs,
     * and a filter job that collects their output into the output queue.
     *
     * @param numThreads number of ParallelJob blocks that will exist in the chain.
     * @param inputConnector InputConnector instance to have in the OutputRecordBuilderWriter.
     * @param outputConnector OutputConnector instance to have in the OutputRecordBuilderWriter.
     * @param workflowRecords the initial input queue read by the dispatcher.
     * @param workflowOutputRecords the output queue that will be written into by all the "parallel" components of the parallel job.
     * @return The Easy Batch jobs that have been configured, dispatcher first and filter last.
     */
    public List<Job> buildParallelOutputRecordWriter(int numThreads, InputConnector inputConnector,
                                                     OutputConnector outputConnector,
                                                     BlockingQueue<ClusterWorkflowRecord> workflowRecords,
                                                     BlockingQueue<WorkflowOutputRecord> workflowOutputRecords) {
        if (workflowRecords == null){
            throw new IllegalArgumentException("Input queue cannot be null.");
        }
        if(workflowOutputRecords == null){
            throw new IllegalArgumentException("Output queue cannot be null.");
        }
        if(inputConnector == null){
            throw new IllegalArgumentException("Input Connector cannot be null.");
        }
        if(outputConnector == null){
            throw new IllegalArgumentException("Output Connector cannot be null.");
        }

        // Holds the branch writer jobs in creation order; the dispatcher is inserted at the front
        // and the filter is appended at the end.
        List<Job> jobs = new ArrayList<>();
        // Unbounded queue that every branch writes into; only the filter job reads from it.
        BlockingQueue<WorkflowOutputRecord> intermediateQueue = new LinkedBlockingQueue<>();


        List<BlockingQueue<ClusterWorkflowRecord>> queues = new ArrayList<>();

        // numThreads is not checked here; 0 or less builds no branch jobs and an empty queue list.
        // With numThreads = 4 the returned list holds 6 jobs.
        for (int i = 0; i < numThreads; i++) {
            BlockingQueue<ClusterWorkflowRecord> q = new LinkedBlockingQueue<>();
            queues.add(q);
            jobs.add(buildWriterJob(q, intermediateQueue, inputConnector, outputConnector));
        }
        // The raw cast is needed because List<BlockingQueue<ClusterWorkflowRecord>> cannot be
        // assigned to List<BlockingQueue<Record>>, the type the round-robin writer and broadcaster
        // take. The queues are the same objects.
        List<BlockingQueue<Record>> qs = (List) queues;

        // Records go to the branch queues in turn: the 1st to queue 0, the 2nd to queue 1, and so
        // on. When input ends, the broadcaster puts one poison record on every branch queue so
        // each branch job stops.
        Job dispatchJob = JobBuilder.aNewJob().named("ParallelOutputWriterDispatcher")
                .reader(new BlockingQueueRecordReader((BlockingQueue) workflowRecords))
                .writer(new RoundRobinBlockingQueueRecordWriter(qs))
                .jobListener(new PoisonRecordBroadcaster(qs))
                .build();

        // The reader is given the branch count so it keeps reading until it has seen a poison
        // record from every branch, not just the first. The collected poisons are filtered out,
        // and a single new one is sent to workflowOutputRecords. Record order across branches is
        // not preserved.
        Job filterJob = JobBuilder.aNewJob().named("ParallelOutputWriterChainFilter")
                .reader(new BlockingQueueRecordReader((BlockingQueue) intermediateQueue, queues.size()))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) workflowOutputRecords)))
                .writer(new BlockingQueueRecordWriter((BlockingQueue) workflowOutputRecords))
                .errorThreshold(1)
                .build();

        // Callers rely on this order: dispatcher first, branch jobs in the middle, filter last.
        jobs.add(0, dispatchJob);
        jobs.add(filterJob);

        return jobs;
    }

    /**
     * Creates a ClusterToRecordWriter job that converts {@link BatchClusterRecord}
     * to {@link ClusterWorkflowRecord}.
     *
     * @param clusterRecordQueue Non-null queue of clusters to convert.
     * @param workflowRecords The queue that will receive the converted records.
     * @return the Easy Batch job that has been configured.
     */
    public Job buildBroadcastedClusterWriter(BlockingQueue<BatchClusterRecord> clusterRecordQueue,
                                             BlockingQueue<ClusterWorkflowRecord> workflowRecords) {
        // Drops incoming poison clusters and, when done, sends one poison record to
        // workflowRecords so the reader of the converted stream can stop.
        return JobBuilder.aNewJob().named(ClusterToRecordWriter.class.getName())
                .reader(new BlockingQueueRecordReader((BlockingQueue) clusterRecordQueue))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) workflowRecords)))
                .writer(new ClusterToRecordWriter(workflowRecords))
                .errorThreshold(1)
                .build();

    }
}
