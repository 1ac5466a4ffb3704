package com.brarerex.matching.sessionlauncher.job;

import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;
import com.brarerex.matching.dataflow.easybatch.results.MatchJob;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;

import java.util.Collection;
import java.util.List;

/**
 * Store of match jobs, each addressed by the integer jobId held in its JobStatus. Ids are assigned
 * by addJob or taken from loaded statuses.
 */
public interface MatchingJobStoreRepository {


	/**
	 * Add a new job to the repository.
	 *
	 * @param job a new job to insert.
	 * @return the new job id.
	 */
	Integer addJob(MatchJob job);

	/**
	 * Get the job by {@code jobId}.
	 *
	 * @param jobId The {@code jobId} attribute of {@link JobStatus}.
	 * @return If {@code jobId} not found return {@code null}, otherwise return the job.
	 */
	MatchJob getJob(Integer jobId);

	/**
	 * Get the job status by {@code jobId}.
	 *
	 * @param jobId The {@code jobId} attribute of {@link JobStatus}.
	 * @return If {@code jobId} not found return {@code null}, otherwise return the jobStatus.
	 */
	JobStatus getJobStatus(Integer jobId);

	/**
	 * Remove the job matching with {@code jobId}.
	 *
	 * @param jobId The {@code jobId} attribute of {@link JobStatus}.
	 * @return If {@code jobId} not found return {@code null}, otherwise return the removed job status.
	 */
	JobStatus removeJob(Integer jobId);


	/**
	 * Get all jobs' ids.
	 *
	 * @return A list of jobIds, the list can be empty if no job.
	 */
	List<Integer> getIds();


	/**
	 * Get jobs' ids by job status.
	 *
	 * @param jobState the job state
	 * @return A list of jobIds matching with {@code jobState}, the list can be empty if no job.
	 */
	List<Integer> getIds(JobState jobState);

	/**
	 * Remove all jobs in repository.
	 */
	void removeAll();

	/**
	 * Check if the specified job exists in current repository.
	 *
	 * @param jobId The jobId attribute of {@link JobStatus}
	 * @return Return true if a job with {@code jobId} exists, otherwise return false
	 */
	boolean existsJob(Integer jobId);

	/**
	 * Check if there is at least one job in the repository whose status is one of matching {@code jobStates}
	 * .
	 *
	 * @param jobStates the job state array.
	 * @return Return true if there are some jobs matching any of {@code jobStates}
	 */
	boolean existsJobState(JobState... jobStates);

	/**
	 * update the status of the specified job.
	 *
	 * @param jobId    the job id.
	 * @param jobState the job state.
	 * @return the updated job status.
	 */
	JobStatus updateStatus(Integer jobId, JobState jobState);

	/**
	 * update the status of the specified job.
	 *
	 * @param jobId the job id;
	 * @param jobState the job state.
	 * @param message the job message.
	 * @return the updated job status.
	 */
	JobStatus updateStatus(Integer jobId, JobState jobState, String message);

	JobStatus addSession(Integer jobId, AbstractSession session);

	/**
	 * Get the statuses of all jobs in the repository.
	 * @return the job statuses.
	 */
	Collection<JobStatus> getAll();

	/**
	 * Load historic jobs, replacing the current ones; pending or running jobs are marked cancelled.
	 */
	void loadHistoricJobs(Collection<JobStatus> jobStatuses);

}
