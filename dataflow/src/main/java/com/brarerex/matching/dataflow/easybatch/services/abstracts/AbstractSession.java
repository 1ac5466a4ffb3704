package com.brarerex.matching.dataflow.easybatch.services.abstracts;

import com.codahale.metrics.Gauge;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;
import com.brarerex.matching.dataflow.easybatch.types.MatchSessionResult;
import com.brarerex.matching.dataflow.utils.ExceptionUtil;
import com.zalmeto.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.easybatch.core.job.DefaultJobReportMerger;
import org.easybatch.core.job.Job;
import org.easybatch.core.job.JobReport;
import org.slf4j.Logger;
import org.springframework.scheduling.annotation.Async;

/**
 * Abstract class for Matching sessions of main worker services to execute jobs.
 */
public abstract class AbstractSession {

    private static final Logger logger = LoggerFactory.getLogger(AbstractSession.class);

    /**
     * One registry named "Matching" is shared by the whole JVM, so every session registers its
     * gauges into the same place.
     */
    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

    private static final int FULL_PERCENTAGE = 100;

    private final InputConnector inputConnector;

    private final OutputConnector outputConnector;

    private final ConnectionConfiguration matchStoreConfiguration;

    /**
     * Maps each stage name to the jobs of that stage. LinkedHashMap keeps insertion order, so
     * stages run in the order setup() adds them.
     */
    private final Map<String, List<Job>> jobSet;

    /**
     * Cancelling shuts this executor down for good. From then on runJobs reports CANCELLED instead
     * of submitting further stages.
     */
    private final ExecutorService executorService;

    /**
     * Instantiates the class.
     *
     * @param inputConnector       input connector.
     * @param outputConnector      output connector.
     * @param matchStoreConfiguration match store configuration.
     * @param executorService the working job executor service.
     */
    public AbstractSession(InputConnector inputConnector,
                           OutputConnector outputConnector,
                           ConnectionConfiguration matchStoreConfiguration,
                           ExecutorService executorService) {
        this.inputConnector = inputConnector;
        this.outputConnector = outputConnector;
        this.matchStoreConfiguration = matchStoreConfiguration;
        this.executorService = executorService;
        this.jobSet = new LinkedHashMap<>();
    }

    public InputConnector getInputConnector() {
        return this.inputConnector;
    }

    public OutputConnector getOutputConnector() {
        return this.outputConnector;
    }

    /**
     * Performs the setup of each type of session.
     */
    public abstract void setup();
    /**
     * Tears down the session.
     */
    public abstract void close();

    /**
     * Set up and run session.
     *
     * @param jobStatus current job progress.
     * @return match session result.
     */
    public MatchSessionResult run(final JobStatus jobStatus) {

        // close() runs even when setup() or a stage throws.
        try {
            this.setup();

            final MatchSessionResult result = runJobsAndSetJobProgress(jobStatus);

            // Progress is forced to 100 only on success. A failed or cancelled run keeps the
            // progress of the last stage it reached.
            if (result.getState() == JobState.FINISHED) {
                jobStatus.setProgress((float) FULL_PERCENTAGE);
            }
            return result;
        } finally {
            System.gc();
            this.close();
        }
    }

    /**
     * Cancels the current running job.
     */
    @Async
    public void cancelMatchingJob() {

        // With Spring's @Async this runs on another thread only when called through the bean
        // proxy. A call from inside this class runs synchronously.
        cancelJobProcess();
    }

    /**
     * Runs the current jobs on the jobSet contained on the current running session and sets the job progress of the
     * session after each step has completed.
     *
     * @param jobStatus the current job progress.
     * @return the results of the current session.
     */
    protected MatchSessionResult runJobsAndSetJobProgress(final JobStatus jobStatus) {

        // This initial value is never returned, because the loop below always runs at least once.
        MatchSessionResult result = new MatchSessionResult(JobState.FAILED);
        jobStatus.setProgress(0f);

        final long stageCount = this.jobSet.size();

        if (stageCount == 0) {
            throw new IllegalStateException("No job set up on current session");
        }

        float percentageProcessed = 0L;
        // Integer division. For example, 3 stages give 33 each, so progress goes 33, 66, and then
        // 100 from the last-stage rule below.
        final int increment = (int) (FULL_PERCENTAGE / stageCount);

        int counter = 0;
        for (Map.Entry<String, List<Job>> jobs : this.jobSet.entrySet()) {
        	// The gauges are re-registered before each stage so they report the current stage's
        	// name.
        	configureJobStatusMetrics(jobStatus, jobs.getKey());
            result = runJobs(jobs.getValue(), jobStatus);

            percentageProcessed += increment;
            counter += 1;
            // The last stage reports exactly 100 and hides the remainder left by the integer
            // division.
            jobStatus.setProgress(counter >= stageCount ? FULL_PERCENTAGE : percentageProcessed);

            // The first stage that does not finish stops the loop, and the later stages never run.
            if (result.getState() != JobState.FINISHED) {
                return result;
            }
            System.gc();
        }

        return result;
    }

    /**
     * Gets the match store configuration.
     *
     * @return the match store configuration.
     */
    protected ConnectionConfiguration getMatchStoreConfiguration() {
        return this.matchStoreConfiguration;
    }

    /**
     * Interrupts the current job process if running and stops the processing.
     */
    private void cancelJobProcess() {

        // Interrupts running jobs and drops queued ones. Afterwards isShutdown() is true, which
        // the result code reads as a cancellation.
        executorService.shutdownNow();
        try {
            executorService.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            logger.error("Error cancelling match job", e);
            // Restores the interrupt flag that the catch cleared.
            Thread.currentThread().interrupt();
        } finally {
            if (!executorService.isTerminated()) {
                executorService.shutdown();
            }
        }
    }

    /**
     * Configures the current job progress metrics.
     *
     * @param jobStatus the current job status.
     * @param process   the current running process.
     */
    private void configureJobStatusMetrics(JobStatus jobStatus, String process) {
        final String statusMetricName = "matching-status";
        final String processMetricName = "matching-process";

        // register throws if the name already exists, so old gauges are removed first. The match
        // is by substring, so this also removes matching gauges registered by any other session.
        METRIC_REGISTRY.removeMatching((name, metric) -> name.contains(statusMetricName));
        METRIC_REGISTRY.removeMatching((name, metric) -> name.contains(processMetricName));

        METRIC_REGISTRY.register(MetricRegistry.name("",
                        statusMetricName,
                        "matching-jobStatus"),
                (Gauge<JobStatus>) () -> jobStatus);
        METRIC_REGISTRY.register(MetricRegistry.name("",
                        processMetricName,
                        "matching-process"),
                (Gauge<String>) () -> process);
    }

    /**
     * Runs a set of jobs and returns the result of each session.
     * @param jobs the jobs to run.
     *
     * @return the result of each session.
     */
    private MatchSessionResult runJobs(final List<Job> jobs, JobStatus jobStatus) {

        // An empty or missing job list for a stage means setup() did not populate it.
        if (jobs == null || jobs.isEmpty()) {
            throw new IllegalStateException("Setup must be called before the session can be run!");
        }

        // Checked before each stage, so a cancel between stages yields CANCELLED without running
        // anything.
        if (this.executorService.isShutdown()) {
            logger.info("Session with JobId {} has been already cancelled", jobStatus.getJobId());
            return new MatchSessionResult(JobState.CANCELLED);
        } else {
            logger.info("Running session...");

            List<Future<JobReport>> partialReports;

            try {
                // Blocks until every job of the stage has ended. The jobs run concurrently on the
                // executor.
                partialReports = executorService.invokeAll(jobs);
            } catch (InterruptedException e) {
                final String message = "Unable to invoke the jobs";
                logger.error(message, e);
                Thread.currentThread().interrupt();
                return new MatchSessionResult(JobState.FAILED, ExceptionUtil.getRootCauseMessage(e));
            }

            final List<JobReport> reports = new ArrayList<>();
            // Reports are read in submission order. The first job that failed or was interrupted
            // ends collection as FAILED with its root-cause message.
            for (Future<JobReport> futureReport : partialReports) {
                try {
                    final JobReport jobReport = futureReport.get();
                    reports.add(jobReport);
                } catch (InterruptedException | ExecutionException e) {
                    final String message = "Error collecting job reports for session.";
                    logger.error(message, e);
                    return new MatchSessionResult(JobState.FAILED, ExceptionUtil.getRootCauseMessage(e));
                }
            }

            return getMatchSessionResult(jobStatus, reports);
        }
    }

    /**
     * Merges the job reports and returns the final result of the current running session.
     *
     * @param jobStatus the current job progress.
     * @param reports the reports collected after the execution of the jobs.
     *
     * @return the result of the session.
     */
    private MatchSessionResult getMatchSessionResult(JobStatus jobStatus, List<JobReport> reports) {
        // Combines the per-job reports into one status for the whole stage.
        final JobReport finalReport = new DefaultJobReportMerger().mergerReports(
                reports.toArray(new JobReport[reports.size()]));

        MatchSessionResult matchSessionResult;

        if (finalReport.getStatus() == org.easybatch.core.job.JobStatus.COMPLETED) {
            logger.info("Session complete in {} ms", finalReport.getMetrics().getDuration());
            matchSessionResult = new MatchSessionResult(JobState.FINISHED);
        } else {
            // A stage that did not complete after a shutdown counts as cancelled, not failed.
            if (this.executorService.isShutdown()) {
                logger.info("Session with JobId {} has been cancelled", jobStatus.getJobId());
                matchSessionResult = new MatchSessionResult(JobState.CANCELLED);
            } else {
                final String lastError = getErrorMessage(reports, finalReport);
                matchSessionResult = new MatchSessionResult(JobState.FAILED,
                        lastError);
            }
        }
        return matchSessionResult;
    }

    /**
     * Gets the last error thrown by the job set.
     *
     * @param reports the job report list.
     * @param finalReport the final report created for the job set run.
     * @return the last error thrown by the job set.
     */
    private String getErrorMessage(List<JobReport> reports, JobReport finalReport) {
        // Stays empty when no report carries an error.
        String lastError = "";

        // The merged report's last error wins. Otherwise the error of the first FAILED report in
        // list order is used.
        if (finalReport.getLastError() == null) {
            final Optional<Throwable> lastErrorThrown = reports.stream()
                    .filter(r -> r.getStatus() == org.easybatch.core.job.JobStatus.FAILED)
                    .map(JobReport::getLastError).findFirst();
            if (lastErrorThrown.isPresent()) {
                final Throwable throwable = lastErrorThrown.get();
                // A throwable with no message falls back to toString(), which still gives its
                // class name.
                if (throwable.getMessage() == null) {
                    lastError = throwable.toString();
                    logger.error("Session failed.", throwable);
                } else {
                    lastError = throwable.getMessage();
                    logger.error("Session failed. Last error was: {}", lastError, throwable);
                }

            }
        } else {
            lastError = finalReport.getLastError().getMessage() == null
                    ? finalReport.getLastError().toString() : finalReport.getLastError().getMessage();
            logger.error("Session failed. Last error was: {}", lastError, finalReport.getLastError());
        }
        return lastError;
    }

    /**
     * Returns the live map. Subclasses add their stages here in setup(), in the order they should
     * run.
     */
    protected Map<String, List<Job>> getJobSet() {
        return this.jobSet;
    }
}
