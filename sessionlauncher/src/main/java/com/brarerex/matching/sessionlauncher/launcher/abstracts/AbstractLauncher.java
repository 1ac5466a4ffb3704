/*
 * Runs one matching job per call on an async thread: it builds a child application context from
 * the task configuration, lets the subclass turn that context into a session, checks the licence,
 * runs the session and records the outcome in the job repository. Jobs that run at the same time
 * share one CSV metrics reporter. The first job to start clears job metrics and starts the
 * reporter, and the last job to finish writes a final report and stops it; the count is kept under
 * the instance lock. After each job the optional match-store purge runs, the final status is
 * posted to the callback URL if one was given, and the child context is closed.
 */
package com.brarerex.matching.sessionlauncher.launcher.abstracts;

import com.codahale.metrics.CsvReporter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.brarerex.matching.dataconnector.DataConnectorConfig;
import com.brarerex.matching.dataconnector.DataConnectorMatchStoreConfig;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.factories.DataSourceFactory;
import com.brarerex.matching.dataconnector.matchstore.factories.MatchStoreFactory;
import com.brarerex.matching.dataflow.TransformerConfig;
import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.dataflow.easybatch.types.MatchSessionResult;
import com.brarerex.matching.dataflow.utils.ExceptionUtil;
import com.brarerex.matching.licensing.IMatchLicensing;
import com.brarerex.matching.licensing.LicensingException;
import com.brarerex.matching.sessionlauncher.job.MatchingJobStoreRepository;
import com.brarerex.matching.sessionlauncher.pool.TaskConfiguration;
import com.brarerex.matching.sessionlauncher.pool.TaskExecutorService;
import com.zalmeto.logger.LoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Async;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Abstract child context launcher.
 */
@ComponentScan(basePackages = {"com.brarerex.matching.job", "com.brarerex.matching.licensing"})
public abstract class AbstractLauncher
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractLauncher.class);

    // Built once per launcher and reused for every callback this instance posts.
    private final RestTemplate restTemplate = new RestTemplateBuilder().build();

    // Static and looked up by name, so every launcher in the JVM, and any other code asking for
    // the "Matching" registry, shares these metrics; resetJobMetrics clears part of it when a new
    // batch of jobs starts.
    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

    @Autowired
    @Qualifier("taskExecutorService")
    private TaskExecutorService taskExecutorService;

    @Autowired
    @Qualifier("jobRepository")
    private MatchingJobStoreRepository jobRepository;

    @Autowired
    @Qualifier("matchLicensing")
    private IMatchLicensing matchLicensing;

    // When true, the match-store schema is dropped after every job, whatever its result.
    @Value("${matchstore.purge:false}")
    private boolean purgeMatchStore;

    @Value("${matching.metrics.csv.active:false}")
    private boolean activateCSVMetrics;

    @Value("${matching.metrics.csv.path:metrics/data/}")
    private String pathCSVMetrics;

    // Reporting period in seconds, passed to CsvReporter.start.
    @Value("${matching.metrics.time.rate.seconds:5}")
    private Integer metricsTimeRate;

    // Set and replaced only while holding the instance lock; it is null until the first job with
    // CSV metrics enabled, and it still holds the stopped reporter after the last job ends.
    private CsvReporter csvReporter;

    // number of jobs currently sharing the metrics reporter, guarded by this
    private int activeJobs;

    /**
     * Method execute of the class AbstractLauncher.
     *
     * @param jobId Job Id.
     * @param taskConfiguration Task configuration.
     * @param callbackUrl url.
     */
    @Async
    public void execute(final Integer jobId, final TaskConfiguration taskConfiguration, final String callbackUrl)
    {
        // Declared outside the try so the finally block can close it; it stays null if building
        // the context fails.
        AnnotationConfigApplicationContext context = null;

        try
        {
            // The count is raised before anything that can throw, so the decrement in finally
            // always balances it, even when initialiseMetrics fails.
            synchronized (this)
            {
                // Post-increment compares the old value, so only the job that moves the count from
                // 0 to 1 resets and starts metrics; a second concurrent job sees 1 and reuses the
                // running reporter.
                if (activeJobs++ == 0)
                {
                    initialiseMetrics();
                }
            }
            // Blocks until the child context is built; configuration errors surface here as
            // ExecutionException or ConfigurationException and end in the catch block.
            context = taskExecutorService.execute(taskConfiguration);

            AbstractSession session = init(context);
            // The session is stored under the job id before it starts running.
            jobRepository.addSession(jobId, session);

            MatchSessionResult matchSessionResult = executeMatchingProcess(jobId, session);

            // Runs before the status switch and for every result, including failed and cancelled
            // ones; an exception from the purge sends the job to the catch block, which marks it
            // FAILED.
            purgeMatchStore(taskConfiguration);

            // For a licence error, executeMatchingProcess has already written FAILED; the FAILED
            // case here writes it again with the "Job Failed. " prefix on the same message.
            switch (matchSessionResult.getState())
            {
                case FINISHED:
                    jobRepository.updateStatus(jobId, JobState.FINISHED, JobState.FINISHED.getMessage());
                    break;

                case CANCELLED:
                    jobRepository.updateStatus(jobId, JobState.CANCELLED, JobState.CANCELLED.getMessage());
                    break;

                case FAILED:
                    jobRepository.updateStatus(jobId, JobState.FAILED,
                        "Job Failed. " + matchSessionResult.getMessage());
                    break;

                // Any other state, such as RUNNING, is recorded as a failure.
                default:
                    jobRepository.updateStatus(jobId, JobState.FAILED,
                        "Job Failed with unknown result.");
                    break;
            }
        }
        catch (ExecutionException | InterruptedException | IOException | RuntimeException e)
        {
            logger.error(e.getMessage(), e);
            // Records the message of the deepest cause rather than the wrapper, e.g. the
            // configuration error behind an ExecutionException.
            jobRepository.updateStatus(jobId, JobState.FAILED, ExceptionUtil.getRootCauseMessage(e));
        }
        finally
        {
            synchronized (this)
            {
                // Pre-decrement yields the new count, so only the last running job flushes a final
                // report and stops the reporter; the null check covers runs with CSV metrics
                // turned off.
                if (--activeJobs == 0 && csvReporter != null)
                {
                    csvReporter.report();
                    csvReporter.stop();
                }
            }

            if (!StringUtils.isEmpty(callbackUrl))
            {
                // The callback goes out after the status has been written, so the receiver gets
                // the final state as read back from the repository.
                sendCallBack(jobRepository.getJobStatus(jobId), callbackUrl);
            }
            // context is null if building it failed, and the isActive check skips a context that
            // is already closed.
            if (context != null && context.isActive())
            {
                context.stop();
                context.close();
            }
        }
    }

    /**
     * Method getExecuteKeyDbSchema of the class AbstractLauncher.
     *
     * @return a boolean.
     */
    public abstract boolean  getExecuteKeyDbSchema();

    /**
     * initialise the session to prepare for running.
     *
     * @param context context to build the session with.
     * @return the session
     */
    protected abstract AbstractSession init(final AnnotationConfigApplicationContext context);

    /**
     * Gets the configClasses attribute of the AbstractLauncher object
     *
     * @return the configClasses
     */
    public Class<?>[] getConfigClasses()
    {
        // A new array is built on each call, so a caller can change it without affecting other
        // launches.
        return new Class<?>[]{
                              DataConnectorConfig.class,
                              DataConnectorMatchStoreConfig.class,
                              TransformerConfig.class
        };
    }

    /**
     * Initialise framework for get the metrics.
     */
    private void initialiseMetrics() throws IOException
    {
        // reset metric values
        resetJobMetrics();

        // The reset runs even with CSV output off; only the reporter depends on this flag.
        if (activateCSVMetrics)
        {
            // A reporter left over from an earlier batch is stopped before it is replaced.
            if (csvReporter != null)
            {
                csvReporter.stop();
            }

            csvReporter = reportByCSV();
            csvReporter.start(metricsTimeRate, TimeUnit.SECONDS);
        }
    }

    /**
     * Remove metrics from the registry that were accumulated during earlier job executions
     * (skip JVM and pool metrics which are long-lived across multiple jobs).
     */
    private void resetJobMetrics()
    {
        // Keeps names beginning with "jvm." or containing ".pool." and removes the rest; e.g.
        // "jvm.memory.heap" and "db.pool.active" stay, while "session.records" is removed.
        METRIC_REGISTRY.removeMatching((name, metric) -> !name.startsWith("jvm.") && !name.contains(".pool."));
    }

    /**
     * Method reportByCSV of the class AbstractLauncher.
     *
     * @return a csvReporter.
     */
    private CsvReporter reportByCSV() throws IOException
    {
        //Directory creation
        String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH_mm_ss_SSS"));
        // Each new batch writes into its own directory under the configured path, named by its
        // start time to the millisecond, so a new batch starts with new files.
        String reportDir = pathCSVMetrics.concat("/").concat(date).concat("/");
        Path reportDirPath = Paths.get(reportDir);

        if (!reportDirPath.toFile().isDirectory())
        {
            // createDirectories also creates any missing parents of the path.
            Files.createDirectories(reportDirPath);
        }

        // activation csv reporter
        return CsvReporter.forRegistry(METRIC_REGISTRY).formatFor(Locale.UK).convertRatesTo(TimeUnit.SECONDS)
            .convertDurationsTo(TimeUnit.NANOSECONDS).build(reportDirPath.toFile());
    }

    /**
     * Executes process matching. Cover whole actions from start validate licensing to end running process matching.
     *
     * @param jobId   identifier job
     * @param session to run
     */
    private MatchSessionResult executeMatchingProcess(final Integer jobId, final AbstractSession session)
    {
        // Timing starts before the licence check, so the logged duration includes it.
        Long startTime = System.nanoTime();

        // An empty Optional means the licence check passed.
        Optional<String> licenceError = validateLicence();
        if(licenceError.isPresent())
        {
            jobRepository.updateStatus(jobId, JobState.FAILED, licenceError.get());
            // Returns early, without running the session or logging a duration.
            return new MatchSessionResult(JobState.FAILED, licenceError.get());
        }

        jobRepository.updateStatus(jobId, JobState.RUNNING, JobState.RUNNING.getMessage());
        // The session receives the job's status object from the repository.
        MatchSessionResult result = session.run(jobRepository.getJobStatus(jobId));

        // Converts nanoseconds to seconds, e.g. 2,500,000,000 ns elapsed is logged as 2.5 seconds.
        double time = (System.nanoTime() - startTime) / 1000000000.0;

        if(result.getState() == JobState.FINISHED)
        {
            logger.info("Completed session in {} seconds", time);
        }
        else if(result.getState() == JobState.CANCELLED)
        {
            logger.info("Session cancelled in {} seconds", time);
        }
        else
        {
            logger.info("Session failed after {} seconds", time);
        }
        return result;
    }

    /**
     * If purge is required then purge the match store
     *
     * @param taskConfiguration configuration
     */
    private void purgeMatchStore(final TaskConfiguration taskConfiguration)
    {
        if(purgeMatchStore)
        {
            ConnectionConfiguration matchStoreConnectionConfiguration = taskConfiguration.getMatchStoreConfig();
            // A data source is built from the task's own match-store connection settings for the
            // drop.
            DataSource matchStoreDataSource =
                DataSourceFactory.INSTANCE.buildDataSource(matchStoreConnectionConfiguration.getConnectionSettings());
            MatchStoreFactory.INSTANCE.dropMatchStoreSchema(matchStoreConnectionConfiguration, matchStoreDataSource);
        }
    }

    /**
     * send callback if the callback url is specified
     * @param callbackUrl to callback
     */
    private void sendCallBack(final JobStatus jobStatus, final String callbackUrl)
    {
        try
        {
            // Posts the status as the request body and reads the response as a JobStatus.
            ResponseEntity responseEntity = restTemplate.postForEntity(callbackUrl, jobStatus, JobStatus.class);
            logger.debug("Processed callBack JobStatus [{}] to URL [{}] with response [{}]", jobStatus, callbackUrl,
                responseEntity);
        }
        catch (RestClientException e)
        {
            // A RestClientException is logged instead of rethrown, so a failed callback does not
            // escape the finally block in execute and skip closing the context.
            logger.error("Exception processing callBack JobStatus [{}] to URL [{}]", jobStatus, callbackUrl, e);
        }
    }

    /**
     * Validates licence
     * @return error message if there was an error activating the license
     */
    private Optional<String> validateLicence()
    {
        Optional<String> result = Optional.empty();

        try
        {
            // Failure is reported only through the caught exceptions, and each is turned into the
            // returned message.
            matchLicensing.initialise();
            matchLicensing.isLicensed();
        }
        catch (NoSuchAlgorithmException | InstantiationException e)
        {
            logger.error("Error initialising licensing component.", e);
            // Startup errors get the "Error starting licensing: " prefix; licence errors below
            // pass their message on unchanged.
            result = Optional.of("Error starting licensing: " + e.getMessage());
        }
        catch (LicensingException e)
        {
            logger.error("Error validating license.", e);
            result = Optional.of(e.getMessage());
        }
        finally
        {
            // The licensing component is closed on every path, including after an exception.
            matchLicensing.close();
        }
        return result;
    }
}
