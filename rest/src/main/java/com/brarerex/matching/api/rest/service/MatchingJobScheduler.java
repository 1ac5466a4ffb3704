/*
 * Runs a polling loop that starts at most one matching job per tick. Each tick returns early while
 * any job is RUNNING. Otherwise it walks the PENDING ids, launches the first job whose type it
 * supports, and then records that job as RUNNING.
 */
package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.MatchJob;
import com.brarerex.matching.dataflow.easybatch.results.MatchingJobType;
import com.brarerex.matching.sessionlauncher.job.MatchingJobStoreRepository;

import java.util.EnumSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Periodically polls for pending matching jobs and hands the first executable one to the execution service.
 */
@Component
public class MatchingJobScheduler {

    @Autowired
    private MatchingJobStoreRepository jobRepository;
    @Autowired
    private MatchingJobExecutionService matchingJobExecutionService;

    /**
     * fixedDelay counts from the end of the previous run, so a slow tick never overlaps the next;
     * the first run comes one second after startup.
     */
    @Scheduled(initialDelay = 1000, fixedDelay = 1000)
    public void executeMatchingJob() {

        if (jobRepository.existsJobState(JobState.RUNNING)) {    // only one active session at a time.
            return;
        }

        List<Integer> ids = jobRepository.getIds(JobState.PENDING);
        for (int id : ids) {
            MatchJob job = jobRepository.getJob(id);

            if (!EnumSet.of(MatchingJobType.MATCH, MatchingJobType.OUTPUT, MatchingJobType.MATCH_AND_OUTPUT)
                    .contains(job.getMatchJobType())) {
                // Ignore other job types.
                continue;
            }

            // execute is called before the status update, so if it throws, the job stays PENDING
            // and is seen again on the next tick.
            matchingJobExecutionService.execute(id, job.getSessionId(), job.getMatchJobType(), job.getCallbackUrl());
            jobRepository.updateStatus(id, JobState.RUNNING, JobState.RUNNING.getMessage());
            return;
        }
    }

}
