package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;

import org.easybatch.core.job.JobParameters;
import org.easybatch.core.job.JobReport;
import org.easybatch.core.listener.JobListener;

/**
 * Listener to close the {@link WorkflowRecord} output connector after job completion.
 */
public class WorkflowRecordWriterJobListener implements JobListener {

    private final OutputConnector outputConnector;

    /**
     * Instantiate an instance of this class.
     *
     * @param outputConnector
     */
    public WorkflowRecordWriterJobListener(OutputConnector outputConnector) {
        // Not checked for null; a null connector would fail only when the job ends.
        this.outputConnector = outputConnector;
    }

    @Override
    public void beforeJobStart(JobParameters jobParameters) {
        // nothing to do here
    }

    /**
     * The connector is closed after the job ends, so no stage of this job may write to it
     * afterwards.
     */
    @Override
    public void afterJobEnd(JobReport jobReport) {
        this.outputConnector.close();
    }
}
