/*
 * Handles real-time add, delete and update requests for match store records. Each request is
 * checked against its session's configuration, recorded as a RUNNING job in the job repository,
 * executed by the transactional job service, and then removed from the repository. Only one active
 * job is allowed. Under a lock, a request is refused with 409 when any PENDING or RUNNING job
 * already exists.
 */
package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.TransactionApi;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.model.process.MatchRequest;
import com.brarerex.matching.api.rest.model.transactions.TransactionalResultModel;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.api.rest.service.TransactionalJobService;
import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.MatchJob;
import com.brarerex.matching.dataflow.easybatch.results.MatchingJobType;
import com.brarerex.matching.sessionlauncher.job.MatchJobFactory;
import com.brarerex.matching.sessionlauncher.job.MatchingJobStoreRepository;
import com.zalmeto.logger.LoggerFactory;

import io.swagger.annotations.ApiParam;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller used to process traffic for real time web service.
 */
@RestController
public class TransactionApiController implements TransactionApi {

	/**
	 * Logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TransactionApiController.class);

	@Autowired
	@Qualifier("jobRepository")
	private MatchingJobStoreRepository jobRepository;

	@Autowired
	@Qualifier("sessionConfigRepository")
	private SessionConfigRepository sessionRepository;

	@Autowired
	@Qualifier("transactionalJobService")
	private TransactionalJobService transactionalJobService;

	@Autowired
	private MatchJobFactory jobFactory;

	/**
	 * Makes the check for active jobs and the adding of this job one atomic step within this
	 * controller instance, so two concurrent requests cannot both see no active job and both
	 * start.
	 */
	private final Object jobStartLock = new Object();

	@Override
	public HttpEntity addMatchStoreRecord(@ApiParam(value = "The session and record information for the match.")
	@RequestBody MatchRequest request) {
		return runTransactionalJob(request, MatchingJobType.ADD);
	}

	@Override
	public HttpEntity deleteMatchStoreRecord(@ApiParam(value = "The session and record information for the match.")
	@RequestBody MatchRequest request) {
		return runTransactionalJob(request, MatchingJobType.DELETE);
	}

	@Override
	public HttpEntity updateMatchStoreRecord(@ApiParam(value = "The session and record information for the match.")
	@RequestBody MatchRequest request) {
		return runTransactionalJob(request, MatchingJobType.UPDATE);
	}

	private boolean jobRequestOk(MatchRequest request) {
		boolean isOk = true;
		// Requires a request, a non-null non-negative session id, a non-null datasource id, a
		// stored configuration for that session, and that configuration listing the datasource;
		// e.g. session 3 with datasources [1, 2] and datasource 5 is rejected.
		if ((request == null) || (request.getSessionId() == null) || (request.getSessionId() < 0)
				|| (request.getDatasourceId() == null)
				|| (sessionRepository.getConfiguration(request.getSessionId()) == null)
				|| (!sessionRepository.getConfiguration(request.getSessionId()).getDatasourceIds()
				.contains(request.getDatasourceId()))) {
			isOk = false;
		}
		return isOk;
	}

	private HttpEntity runTransactionalJob(MatchRequest request, MatchingJobType matchingJobType) {
		// Any failed check gives a bare 400, so the client is not told which condition failed.
		if (!jobRequestOk(request)) {
			return ResponseEntity.badRequest().build();
		}
		logger.debug("Executing [{}]", matchingJobType);

		// Description is "Transactional " followed by the job type's toString.
		String jobDescription = "Transactional " + matchingJobType.toString();
		// The job object is created before the lock is taken; it only becomes visible to other
		// requests once addJob runs below.
		MatchJob job = jobFactory.createMatchJob(jobDescription, request.getSessionId(), matchingJobType, null);

		Integer jobId;
		synchronized (jobStartLock) {
			// Any job in either state blocks this request, including jobs not started by this
			// controller.
			if (jobRepository.existsJobState(new JobState[] { JobState.PENDING, JobState.RUNNING })) {
				return buildConflictResponse();
			}
			// if no PENDING or RUNNING jobs, set this one to RUNNING.
			job.getJobStatus().setState(JobState.RUNNING);

			// The repository's id for this job is kept so the job can be removed when execution
			// ends.
			jobId = jobRepository.addJob(job);
		}
		try {
			TransactionalResultModel resultModel = transactionalJobService.execute(request, matchingJobType);

			// Removal runs here on success and once more in the finally block. The finally call is
			// what clears the job when execute throws, so a failed request does not leave a
			// RUNNING entry that would make later requests fail with 409.
			jobRepository.removeJob(jobId);

			return new ResponseEntity<>(resultModel, HttpStatus.OK);
		} finally {
			jobRepository.removeJob(jobId);
		}
	}

	private ResponseEntity buildConflictResponse() {
		// A LinkedHashMap keeps the four fields in insertion order in the serialized body:
		// timestamp, status code 409, reason phrase, then message.
		Map<String, Object> errorResponse = new LinkedHashMap<>(4);
		errorResponse.put("timestamp", LocalDateTime.now());
		errorResponse.put("status", HttpStatus.CONFLICT.value());
		errorResponse.put("error", HttpStatus.CONFLICT.getReasonPhrase());
		errorResponse.put("message", "Another job is already running, please try again once it has completed.");
		return new ResponseEntity<>(errorResponse, HttpStatus.CONFLICT);
	}
}
