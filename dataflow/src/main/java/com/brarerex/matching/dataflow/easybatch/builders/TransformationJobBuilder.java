package com.brarerex.matching.dataflow.easybatch.builders;

import com.brarerex.matching.dataflow.easybatch.record.WorkflowRecord;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowRecordTransformer;
import com.brarerex.matching.dataflow.transformation.impl.RecordTransformerFactory;
import com.brarerex.matching.dataflow.transformation.types.RecordTransform;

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
 * Wires RecordTransform stages into chains of single-threaded Easy Batch jobs connected by
 * blocking queues.
 */
@Service
public class TransformationJobBuilder {
    private static final String NULL_INPUT_MESSAGE = "Job input cannot be null.";
    private static final String NULL_OUTPUT_MESSAGE = "Job output cannot be null.";

    @Autowired
    @Qualifier("recordTransformerFactory")
    private RecordTransformerFactory factory;

    /**
     * <p>
     *     This function builds a linked job stages, taking the input queue and applies all transformations to it,
     *     before funneling it to the output queue. This is a simple
     *     series of transformations.
     * </p><p>
     *  Each stage is allocated its own job, linked to the next stage by its own queue.
     * </p>
     * @param input queue the first stage reads from
     * @param output queue the last stage writes to
     * @param stages transform stages to be applied to the Job
     * @return one job per stage, in stage order
     */
    public List<Job> buildJobChain(BlockingQueue<WorkflowRecord> input,
                                   BlockingQueue<WorkflowRecord> output,
                                   List<RecordTransform> stages) {
        if(input == null){
            throw new IllegalArgumentException(NULL_INPUT_MESSAGE);
        }

        if(output == null){
            throw new IllegalArgumentException(NULL_OUTPUT_MESSAGE);
        }

        if(stages == null){
            throw new IllegalArgumentException("Transform list cannot be null.");
        }

        if(stages.isEmpty()){
            throw new IllegalArgumentException("Transform list cannot be empty.");
        }

        List<Job> jobs = new ArrayList<>();

        //Takes each output from each stage as the input for the next.
        BlockingQueue<WorkflowRecord> inTemp = input;
        // Every stage but the last writes to a new unbounded queue that the next stage reads.
        // Example: stages [A, B, C] give input→A→q1→B→q2→C→output, which is three jobs and two new
        // queues. With one stage the sublist is empty, and the single job reads input and writes
        // output directly.
        for(RecordTransform stage : stages.subList(0, stages.size() - 1)){
            BlockingQueue<WorkflowRecord> outTemp = new LinkedBlockingQueue<>();
            jobs.add(buildJob(inTemp, outTemp, stage));
            inTemp = outTemp;
        }

        BlockingQueue<WorkflowRecord> outTemp = output;
        // The last stage always writes to the caller's output queue.
        jobs.add(buildJob(inTemp, outTemp, stages.get(stages.size() - 1)));

        return jobs;
    }

    /**
     * This method is used to simulate the state when the input and output to a function are single,
     * but that there is a parallelized work portion happening during one of the transform.
     *
     * This function will create its own pair of incoming and outgoing queue from the parallism.
     *
     * @param numThreads number of ParallelJob blocks that will exist in the chain.
     *                   Threadiness of 1 redirects to {@link #buildJobChain(BlockingQueue, BlockingQueue, List)}
     *
     * @param input is a regular linear input to supply data into the transform.
     * @param output is a regular linear output queue to replace the input queue.
     * @param stages are the ordered list of stages to be applied to the input queue
     * @param parallelQueueCapacity the maximum capacity of records in each queues managing the
     *                              individual parallel jobs. Zero = Unbounded.
     * @return the jobs that make up the parallel chain, dispatcher first and filter last.
     */
    public List<Job> buildParallelJobChain(int numThreads,
                             BlockingQueue<WorkflowRecord> input,
                             BlockingQueue<WorkflowRecord> output,
                             List<RecordTransform> stages,
                             int parallelQueueCapacity) {
        if(input == null){
            throw new IllegalArgumentException(NULL_INPUT_MESSAGE);
        }

        if(output == null){
            throw new IllegalArgumentException(NULL_OUTPUT_MESSAGE);
        }

        if(stages == null){
            throw new IllegalArgumentException("Transform list cannot be null.");
        }

        if(stages.isEmpty()){
            throw new IllegalArgumentException("Transform list cannot be empty.");
        }

        // This check comes after the stage checks, so a null or empty stage list is reported first
        // whatever numThreads is.
        if(numThreads <= 0){
            throw new IllegalArgumentException("Branch order must be greater than zero.");
        }

        // 0 maps to Integer.MAX_VALUE, the same bound an unbounded LinkedBlockingQueue uses. A
        // negative capacity is not remapped and makes the LinkedBlockingQueue constructor below
        // throw IllegalArgumentException.
        if(parallelQueueCapacity == 0){
            parallelQueueCapacity = Integer.MAX_VALUE;
        }

        // A single thread gets a plain chain with no dispatcher or filter. parallelQueueCapacity
        // is ignored on this path, so a negative value does not throw here.
        if(numThreads == 1){
            return buildJobChain(input, output, stages);
        }

        List<Job> jobs = new ArrayList<>();

        List<BlockingQueue<WorkflowRecord>> queues = new ArrayList<>();
        BlockingQueue<WorkflowRecord> intermediateQueue = new LinkedBlockingQueue<>();

        // Each branch is a full copy of the stage chain, giving numThreads × stages.size() + 2
        // jobs in total; 3 threads and 2 stages give 8. Only the branch input queues are bounded.
        // Queues inside each chain and the shared intermediate queue are not.
        for(int i=0; i < numThreads; i++){
            BlockingQueue<WorkflowRecord> q = new LinkedBlockingQueue<>(parallelQueueCapacity);
            queues.add(q);
            jobs.addAll(buildJobChain(q, intermediateQueue, stages));
        }

        // The raw cast is needed because the writer and broadcaster take
        // List<BlockingQueue<Record>>, which the WorkflowRecord queue list cannot be assigned to.
        List<BlockingQueue<Record>> qs = (List) queues;

        // Incoming poison is filtered so it is never routed to just one branch; on completion one
        // poison goes to every branch queue. A full bounded branch queue holds the dispatcher
        // back.
        Job dispatchJob = JobBuilder.aNewJob().named("ParallelJobChainDispatcher")
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .writer(new RoundRobinBlockingQueueRecordWriter(qs))
                .jobListener(new PoisonRecordBroadcaster(qs))
                .errorThreshold(1)
                .build();

        // Waits for one poison per branch (queues.size()), because each branch's last stage
        // broadcasts its own poison into the shared queue. Output order can differ from input
        // order.
        Job filterJob = JobBuilder.aNewJob().named("ParallelJobChainFilter")
                .reader(new BlockingQueueRecordReader((BlockingQueue) intermediateQueue, queues.size()))
                .filter(new PoisonRecordFilter())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) output)))
                .writer(new BlockingQueueRecordWriter((BlockingQueue) output))
                .errorThreshold(1)
                .build();

        // Callers rely on dispatcher first, filter last.
        jobs.add(0, dispatchJob);
        jobs.add(filterJob);

        return jobs;
    }

    /**
     * <p>
     *     This function builds a single job stage, taking the input queue and applies the transformations to it,
     *     before funneling it to the output queue.
     * </p><p>
     *     Poison records read from the input are filtered out, and a poison record is broadcast
     *     to the output queue when the job finishes.
     * </p>
     * @param input Input Queue to read data from
     * @param output Output Queue to write data to
     * @param stage the transformation to be applied to the input data.
     * @return - a single-thread Easy-Batch Job.
     */
    public Job buildJob(BlockingQueue<WorkflowRecord> input,
                        BlockingQueue<WorkflowRecord> output,
                        RecordTransform stage){
        if(input == null){
            throw new IllegalArgumentException(NULL_INPUT_MESSAGE);
        }

        if(output == null){
            throw new IllegalArgumentException(NULL_OUTPUT_MESSAGE);
        }

        if(stage == null){
            throw new IllegalArgumentException("Transform cannot be null.");
        }

        // The factory is field-injected, so an instance not created by Spring reaches this check
        // with a null factory.
        if(factory == null){
            throw new IllegalArgumentException("Factory cannot be null.");
        }

        // Jobs are named after the stage class, so a parallel chain yields several jobs with the
        // same name. The factory builds a transform each time a job is built.
        return JobBuilder.aNewJob().named(stage.getClass().getName())
                .reader(new BlockingQueueRecordReader((BlockingQueue) input))
                .filter(new PoisonRecordFilter())
                .processor(new WorkflowRecordTransformer(factory.createTransform(stage))) // the transform processing happens here
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) output)))
                .writer(new BlockingQueueRecordWriter((BlockingQueue) output)) // writes to output blocking queue
                .errorThreshold(1)
                .build();
    }
}
