/*
 * Resolves the thread counts and queue capacities used by the matching jobs from optional Spring
 * properties, once, in postConstruct. Unset or out-of-range values are filled with defaults
 * derived from the CPU count, a record-size floor, a heap ratio and the connection pool size. The
 * getters and the two capacity calculations read these resolved fields, so they give usable
 * results only after postConstruct has run. Each resolved value is also published as a gauge in
 * the shared "Matching" metric registry.
 */
package com.brarerex.matching.dataflow.easybatch.builders;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.brarerex.matching.dataconnector.factories.DataSourceFactory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class JobScaling {

    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

    /**
     * Floor for the per-record memory estimate: a configured recordSize below it is raised to it,
     * so heap-based capacities are never computed from a smaller size.
     */
    private static final int DEFAULT_APPROX_RECORD_SIZE_BYTES = 4000;
    /**
     * Total queued records allowed in low-memory mode, split evenly across the standardisation
     * queues instead of sizing them from the heap.
     */
    private static final int LOW_MEMORY_STANDARDISATION_QUEUE_MAX = 10_000;
    private static final int LOW_MEMORY_SCORING_QUEUE_MAX = 5_000;
    private static final int DEFAULT_MAX_STANDARDISATION_THREADS = 16;

    /**
     * Fraction of the maximum heap that queueMaximum assumes the record queues may fill.
     */
    private static final double DEFAULT_MEM_RATIO_FOR_RECORD_QUEUES = 0.6;
    private static final double ONE_DOUBLE = 1.0;

    private final MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();

    /**
     * Each property resolves to null when absent, through the #{NULL} expression, so postConstruct
     * can tell an unset value from a configured one.
     */
    @Value("${matching.cpus:#{NULL}}")
    private Integer numCpus;
    @Value("${matching.recordSize:#{NULL}}")
    private Integer recordSize;
    @Value("${matching.jvmHeapRatio:#{NULL}}")
    private Double jvmHeapRatio;
    @Value("${matching.threads.scoring:#{NULL}}")
    private Integer numberOfScoringThreads;
    @Value("${matching.threads.standardisation:#{NULL}}")
    private Integer numberOfStandardisationThreads;
    @Value("${matching.threads.standardisation.max:#{NULL}}")
    private Integer maximumNumberOfStandardisationThreads;
    @Value("${matching.threads.scoreStorePersist:#{NULL}}")
    private Integer numberOfScoreStorePersistThreads;
    @Value("${matching.threads.matchStorePersist:#{NULL}}")
    private Integer numberOfMatchStorePersistThreads;
    @Value("${matching.threads.outputStorePersist:#{NULL}}")
    private Integer numberOfOutputPersistThreads;
    @Value("${matching.lowMemoryMode:false}")
    private boolean lowMemoryMode;

    @PostConstruct
    public void postConstruct(){
        // A zero or negative CPU count is treated the same as an unset one.
        if (numCpus == null || numCpus < 1){
            numCpus = Runtime.getRuntime().availableProcessors();
        }
        if (recordSize == null || recordSize < DEFAULT_APPROX_RECORD_SIZE_BYTES){
            recordSize = DEFAULT_APPROX_RECORD_SIZE_BYTES;
        }
        // The ratio must lie in (0, 1]; anything else, including exactly 0, falls back to 0.6.
        if (jvmHeapRatio == null || jvmHeapRatio <= 0.0 || jvmHeapRatio > ONE_DOUBLE){
            jvmHeapRatio = DEFAULT_MEM_RATIO_FOR_RECORD_QUEUES;
        }

        // Explicitly configured thread counts below are kept as given with no range check; only
        // missing ones are derived.
        if (maximumNumberOfStandardisationThreads == null){
            maximumNumberOfStandardisationThreads = DEFAULT_MAX_STANDARDISATION_THREADS;
        }

        if (numberOfStandardisationThreads == null){
            // With the default cap of 16, 32 CPUs give 16 standardisation threads and 4 CPUs give
            // 4.
            numberOfStandardisationThreads = Math.min(numCpus,maximumNumberOfStandardisationThreads);
        }
        if (numberOfScoringThreads == null){
            numberOfScoringThreads = numCpus;
        }

        // Score-store and output persist threads share this cap; for example, 8 CPUs and a pool of
        // 5 connections give 5 threads each.
        int persistThreads = Math.min(numCpus, DataSourceFactory.INSTANCE.getConnectionPoolSize());

        if (numberOfMatchStorePersistThreads == null){
            // Integer division can reach 0, hence the floor of 1: 4 CPUs give 1 thread, 32 CPUs
            // give 4.
            numberOfMatchStorePersistThreads = Math.max(1, numCpus / 8);
        }
        if (numberOfScoreStorePersistThreads == null){
            numberOfScoreStorePersistThreads = persistThreads;
        }
        if (numberOfOutputPersistThreads == null){
            numberOfOutputPersistThreads = persistThreads;
        }

        // Each supplier builds a gauge that reads the field when it is sampled, so the reported
        // values are the resolved ones.
        METRIC_REGISTRY.gauge("threads.total-cpus", () -> () -> numCpus);
        METRIC_REGISTRY.gauge("threads.record-size", () -> () -> recordSize);
        METRIC_REGISTRY.gauge("threads.jvm-heap-ratio", () -> () -> jvmHeapRatio);
        METRIC_REGISTRY.gauge("threads.scoring", () -> () -> numberOfScoringThreads);
        METRIC_REGISTRY.gauge("threads.standardisation", () -> () -> numberOfStandardisationThreads);

        METRIC_REGISTRY.gauge("threads.match-persist", () -> () -> numberOfMatchStorePersistThreads);
        METRIC_REGISTRY.gauge("threads.score-store-persist", () -> () -> numberOfScoreStorePersistThreads);
        METRIC_REGISTRY.gauge("threads.output-writer", () -> () -> numberOfOutputPersistThreads);
    }

    public int getNumberOfStandardisationThreads(){
        return numberOfStandardisationThreads;
    }

    public int getNumberOfScoringThreads(){
        return numberOfScoringThreads;
    }

    public int getNumberOfMatchStorePersistThreads(){
        return numberOfMatchStorePersistThreads;
    }

    public int getNumberOfScoreStorePersistThreads(){
        return numberOfScoreStorePersistThreads;
    }

    public int getNumberOfOutputPersistThreads(){
        return numberOfOutputPersistThreads;
    }

    /**
     * Sizes every queue in the standardisation chain. In low-memory mode with 16 standardisation
     * threads there are 17 queues, so each gets 10000 / 17 = 588 entries; otherwise the heap
     * budget is divided among the 17 queues.
     */
    public int calculateStandardiserMaxQueueCapacity(){
        int queues = getNumberOfStandardisationThreads() + 1;  // reader + standardisers thread counts
        int queueCapacity;
        if (lowMemoryMode){
            queueCapacity = LOW_MEMORY_STANDARDISATION_QUEUE_MAX / queues;
        } else {
            // one record per queued entry
            queueCapacity = queueMaximum(queues, recordSize);
        }

        // The gauges capture this call's values; with the Dropwizard registry, a later call under
        // the same names returns the already registered gauges rather than replacing them.
        METRIC_REGISTRY.gauge("standardisation.queues.count", () -> () -> queues);
        METRIC_REGISTRY.gauge("standardisation.queues.capacity", () -> () -> queueCapacity);

        return queueCapacity;
    }

    /**
     * Sizes the scoring queues. In low-memory mode with 8 scoring threads, there are 9 queues of
     * 5000 / 9 = 555 entries each; otherwise each entry is costed as two records.
     */
    public int calculateCandidatePairMaxQueueCapacity(){
        int queues = getNumberOfScoringThreads() + 1; // plus 1 is for the reader thread
        int queueCapacity;
        if (lowMemoryMode){
            queueCapacity = LOW_MEMORY_SCORING_QUEUE_MAX / queues;
        } else {
            // a candidate pair holds two records
            queueCapacity = queueMaximum(queues, recordSize * 2);
        }
        METRIC_REGISTRY.gauge("scoring.queues.count", () -> () -> queues);
        METRIC_REGISTRY.gauge("scoring.queues.capacity", () -> () -> queueCapacity);

        return queueCapacity;
    }

    /**
     * Divides a share of the maximum heap by the entry size, then by the queue count. A 4 GiB
     * maximum at ratio 0.6 gives 2576980377 bytes; at 4000 bytes per entry that is 644245 entries,
     * and across 17 queues each holds 37896. The long count is narrowed to int before the
     * division.
     */
    private int queueMaximum(int numberOfQueues, int sizeOfObj) {
        long heapMax = (long)(memoryBean.getHeapMemoryUsage().getMax() * jvmHeapRatio);
        long totalRecordsAvailable = heapMax / sizeOfObj;
        return (int) totalRecordsAvailable / numberOfQueues;
    }
}
