package com.brarerex.matching.dataflow.easybatch.builders;

import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowRecord;
import com.brarerex.matching.dataflow.easybatch.record.WorkflowRecordMapper;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;

import org.easybatch.core.job.Job;
import org.easybatch.core.job.JobBuilder;
import org.easybatch.core.listener.PoisonRecordBroadcaster;
import org.easybatch.core.reader.IterableRecordReader;
import org.easybatch.core.writer.BlockingQueueRecordWriter;
import org.springframework.stereotype.Service;

/**
 * Builds the job that reads the input data source into the workflow.
 */
@Service
public class InputReaderJobBuilder {

    /**
     * Creates a job that reads every record of the input connector, maps it to a {@link WorkflowRecord} and
     * publishes it into the output queue, followed by one poison record when the job ends.
     *
     * @param inputConnector Input Connector, non-null.
     * @param outputQueue    Output BlockingQueue, non-null.
     * @return the Easy Batch job that has been configured.
     */
    public Job buildInputReaderJob(InputConnector inputConnector, BlockingQueue<WorkflowRecord> outputQueue) {
        if (inputConnector == null) {
            throw new IllegalArgumentException("Input connector cannot be null.");
        }
        if (outputQueue == null) {
            throw new IllegalArgumentException("Output queue cannot be null.");
        }

        return JobBuilder.aNewJob()
                .named("InputReaderJob")
                .reader(new IterableRecordReader(inputConnector::getIterator))
                .mapper(new WorkflowRecordMapper())
                .jobListener(new PoisonRecordBroadcaster(Collections.singletonList((BlockingQueue) outputQueue)))
                .writer(new BlockingQueueRecordWriter((BlockingQueue) outputQueue))
                .errorThreshold(1)
                .build();
    }
}
