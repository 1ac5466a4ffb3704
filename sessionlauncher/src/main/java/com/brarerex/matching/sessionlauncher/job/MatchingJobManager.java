/*
 * Keeps match jobs in memory in a concurrent map keyed by integer job id, and implements the job
 * store interface on top of it. addJob picks the next free id while holding a lock and writes that
 * id into the job's status. Lookups, removals, status changes and session attachment work on the
 * map directly, without the lock. updateStatus records a start or finish time depending on the new
 * state. loadHistoricJobs swaps in a whole saved set of statuses under the same lock, and closes
 * out jobs that were left pending or running.
 */
package com.brarerex.matching.sessionlauncher.job;

import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;
import com.brarerex.matching.dataflow.easybatch.results.MatchJob;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("jobRepository")
@Scope("singleton")
public class MatchingJobManager implements MatchingJobStoreRepository {
    private static final String NULL_JOB_MESSAGE = "Job cannot be null.";
    private static final String NULL_JOB_ID_MESSAGE = "Job Id cannot be null.";
    private static final String NULL_STATE_MESSAGE = "Job Status cannot be null.";
    private static final String NULL_SESSION_MESSAGE = "Session cannot be null.";
    /**
     * Progress value given to jobs that loadHistoricJobs turns from pending or running into
     * cancelled.
     */
    private static final float FULL_PERCENTAGE = 100.0F;

    /**
     * Each key matches the jobId held in that job's status, because addJob and loadHistoricJobs
     * both store jobs under that id.
     */
    private final Map<Integer, MatchJob> repository;
    /**
     * Makes addJob wait while loadHistoricJobs is running, and makes concurrent addJob calls run
     * one at a time.
     */
    private final ReentrantLock block;

    public MatchingJobManager() {
        repository = new ConcurrentHashMap<>();
        block = new ReentrantLock();
    }

    @Override
    public Integer addJob(MatchJob job) {
        if (job == null) {
            throw new IllegalInputException(NULL_JOB_MESSAGE);
        }

        // Held because finding the max id and putting the job are two separate steps. Without it,
        // two concurrent adds could compute the same id and one job would overwrite the other. For
        // example, keys {1, 2, 5} give 6 and an empty map gives 1.
        block.lock();
        try {
            // next id after the highest one in use, so removed or loaded jobs never cause a collision
            Integer jobId = repository.keySet().stream().max(Integer::compare).orElse(0) + 1;
            // The job must already carry a status, as MatchJobFactory provides. The new id is
            // written into it so that callers holding only the status can see the id.
            JobStatus status = job.getJobStatus();
            status.setJobId(jobId);
            repository.put(jobId, job);

            return jobId;
        } finally {
            block.unlock();
        }
    }

    @Override
    public MatchJob getJob(Integer jobId) {
        if (jobId == null) {
            throw new IllegalInputException(NULL_JOB_ID_MESSAGE);
        }

        // Returns null for an id that is not stored.
        return repository.get(jobId);
    }

    @Override
    public JobStatus getJobStatus(Integer jobId) {
        if (jobId == null) {
            throw new IllegalInputException(NULL_JOB_ID_MESSAGE);
        }

        MatchJob job = repository.get(jobId);
        return job == null ? null : job.getJobStatus();
    }

    @Override
    public JobStatus removeJob(Integer jobId) {
        if (jobId == null) {
            throw new IllegalInputException(NULL_JOB_ID_MESSAGE);
        }

        MatchJob job = repository.remove(jobId);
        return job == null ? null : job.getJobStatus();
    }

    @Override
    public List<Integer> getIds() {
        // A new list, so later changes to the map do not show up in what the caller holds.
        return new ArrayList<>(repository.keySet());
    }

    @Override
    public List<Integer> getIds(JobState jobState) {
        // Compares states with equals, so passing a null jobState matches no job. The order of the
        // returned ids is not defined.
        return repository.entrySet().stream()
                .filter(e -> (e.getValue().getJobStatus().getState().equals(jobState)))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    @Override
    public void removeAll() {
        // Does not take the lock itself. loadHistoricJobs calls it while already holding the lock,
        // which works because the lock is reentrant.
        repository.clear();
    }

    @Override
    public boolean existsJob(Integer jobId) {
        if (jobId == null) {
            throw new IllegalInputException(NULL_JOB_ID_MESSAGE);
        }

        return repository.containsKey(jobId);
    }

    @Override
    public boolean existsJobState(JobState... jobStates) {
        // If no states are passed, nothing can match and the result is false.
        return repository.values().stream()
                .map(job -> job.getJobStatus().getState())
                .anyMatch(state -> ArrayUtils.contains(jobStates, state));
    }

    @Override
    public JobStatus updateStatus(final Integer jobId, final JobState jobState) {
        // Passes an empty message, so any message recorded earlier is replaced by "".
        return updateStatus(jobId, jobState, "");
    }

    @Override
    public JobStatus updateStatus(final Integer jobId, final JobState jobState, String message) {
        if (jobId == null) {
            throw new IllegalInputException(NULL_JOB_ID_MESSAGE);
        }

        if (jobState == null) {
            throw new IllegalInputException(NULL_STATE_MESSAGE);
        }

        // The id must already be stored. For an unknown id, get returns null and the next line
        // throws a NullPointerException.
        MatchJob job = repository.get(jobId);

        JobStatus jobStatus = job.getJobStatus();
        jobStatus.setState(jobState);
        jobStatus.setMessage(message);
        // RUNNING sets the start time, while FAILED, FINISHED and CANCELLED set the finish time.
        // PENDING changes neither time.
        if (jobState.equals(JobState.RUNNING)) {
            jobStatus.setStartTime(LocalDateTime.now());
        } else if (jobState.equals(JobState.FAILED) || jobState.equals(JobState.FINISHED) || jobState.equals(JobState.CANCELLED)) {
            jobStatus.setFinishTime(LocalDateTime.now());
        }
        job.setJobStatus(jobStatus);

        repository.replace(jobId, job);

        return job.getJobStatus();
    }



    @Override
    public JobStatus addSession(Integer jobId, AbstractSession session) {
        if (jobId == null) {
            throw new IllegalInputException(NULL_JOB_ID_MESSAGE);
        }

        if (session == null) {
            throw new IllegalInputException(NULL_SESSION_MESSAGE);
        }

        // The id must already be stored, otherwise reading the status throws a
        // NullPointerException.
        MatchJob job = repository.get(jobId);

        JobStatus jobStatus = job.getJobStatus();
        jobStatus.setSession(session);

        repository.replace(jobId, job);

        return jobStatus;
    }

    @Override
    public Collection<JobStatus> getAll() {
        // The list is new, but the statuses in it are the same objects held by the stored jobs.
        return repository.values().stream().map(MatchJob::getJobStatus).collect(Collectors.toList());
    }

    @Override
    public void loadHistoricJobs(Collection<JobStatus> jobStatuses) {
        // Held for the whole clear and refill, so a concurrent addJob cannot pick an id from a
        // half-loaded map.
        block.lock();
        try {
            removeAll();
            for (JobStatus jobStatus : jobStatuses) {
                // For example, a saved RUNNING job comes back as CANCELLED with progress 100 and a
                // finish time of now. A FINISHED job is kept exactly as saved.
                if(jobStatus.getState() == JobState.PENDING || jobStatus.getState() == JobState.RUNNING){
                    jobStatus.setState(JobState.CANCELLED);
                    jobStatus.setProgress(FULL_PERCENTAGE);
                    jobStatus.setFinishTime(LocalDateTime.now());
                }
                // Rebuilt jobs get only their status set, and nothing else on MatchJob.
                MatchJob job = new MatchJob();
                job.setJobStatus(jobStatus);
                // Keyed by the saved id, so the next addJob continues after the highest loaded id.
                // If two statuses share an id, the later one wins.
                this.repository.put(jobStatus.getJobId(), job);
            }
        } finally {
            block.unlock();
        }
    }
}
