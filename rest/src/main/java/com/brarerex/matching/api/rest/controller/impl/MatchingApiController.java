package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.MatchingApi;
import com.brarerex.matching.api.rest.model.process.JobRequest;
import com.brarerex.matching.api.rest.model.process.MatchJobRequest;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.api.rest.service.MatchingJobExecutionService;
import com.brarerex.matching.api.rest.service.validator.SessionValidatorService;
import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;
import com.brarerex.matching.dataflow.easybatch.results.MatchJob;
import com.brarerex.matching.dataflow.easybatch.results.MatchingJobType;
import com.brarerex.matching.sessionlauncher.job.MatchJobFactory;
import com.brarerex.matching.sessionlauncher.job.MatchingJobStoreRepository;
import com.zalmeto.logger.LoggerFactory;

import io.swagger.annotations.ApiParam;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for the Matching API
 *
 */
@RestController
public class MatchingApiController implements MatchingApi // NOPMD implemented elsewhere
{
	/**
	 * controller logging .
	 */
	private static final Logger logger = LoggerFactory.getLogger(MatchingApiController.class);
	/**
	 * List of states that a job can be cancelled from.
	 */
	private static final List<JobState> CANCELLABLE_JOB_STATES = Arrays.asList(JobState.PENDING, JobState.RUNNING);

	/**
	 * Interface to job repository.
	 */
	@Autowired
	@Qualifier("jobRepository")
	private MatchingJobStoreRepository jobRepository; // NOPMD autowired bean

	/**
	 * Interface to session repository.
	 */
	@Autowired
	@Qualifier("sessionConfigRepository")
	private SessionConfigRepository sessionRepository; // NOPMD autowired bean

	/**
	 * Interface to matching job execution service.
	 */
	@Autowired
	@Qualifier("matchingJobExecutionService")
	private MatchingJobExecutionService matchingJobExecutionService;// NOPMD autowired bean

	/**
	 * service used to validate the rules and data requests in sessions.
	 */
	@Autowired
	private SessionValidatorService sessionValidatorService;

	/**
	 * Job factory used to create matching jobs.
	 */
	@Autowired
	private MatchJobFactory jobFactory;

	/**
	 * Runs a match and output job.
	 *
	 * @param request
	 *            the job session and configuration to use.
	 * @param httpServletRequest
	 *            the http servlet request.
	 *
	 * @return the job details and id.
	 */
	@Override
	public HttpEntity matchAndOutputJob(
			@ApiParam("The job session and configuration to use.") @RequestBody
			final MatchJobRequest request,
			final HttpServletRequest httpServletRequest)
	{
		// Shares request validation and job creation with the other run endpoints. Only the job
		// type passed on differs.
		return runMatchingJob(request, MatchingJobType.MATCH_AND_OUTPUT, httpServletRequest);
	}

	/**
	 * Cancels a matching job.
	 *
	 * @param jobId
	 *            the id of the job.
	 *
	 * @return A 200 response if found or a 404 response if not.
	 */
	@Override
	public HttpEntity cancelMatchingJob(
			@ApiParam(value = "ID of job", required = true) @PathVariable("jobId")
			final Integer jobId)
	{
		JobStatus jobStatus = jobRepository.getJobStatus(jobId);

		if (jobStatus == null)
		{
			return ResponseEntity.notFound().build();
		}

		// Only PENDING or RUNNING jobs are moved to CANCELLED. A job in any other state is left as
		// it is, and the call still answers 200 with its current status.
		if (CANCELLABLE_JOB_STATES.contains(jobStatus.getState()))
		{
			jobRepository.updateStatus(jobId, JobState.CANCELLED, JobState.CANCELLED.getMessage());
			// A job that holds no session yet only has its stored status changed.
			if (jobStatus.retrieveSession() != null)
			{
				matchingJobExecutionService.cancelMatchingJob(jobStatus.retrieveSession());
			}
		}

		// Read again so the body shows the state after any update above, not the state read before
		// it.
		JobStatus updatedJobStatus = jobRepository.getJobStatus(jobId);
		return ResponseEntity.ok(updatedJobStatus);
	}

	/**
	 * Deletes a match job summary.
	 *
	 * @param jobId
	 *            the id of the job.
	 *
	 * @return an empty 200 response.
	 */
	@Override
	public HttpEntity deleteJob(
			@ApiParam(value = "ID of job", required = true) @PathVariable("jobId")
			final Integer jobId)
	{
		return ResponseEntity.ok().build();
	}

	/**
	 * Gets all the matching job summaries.
	 *
	 * @return all of the match job summaries.
	 */
	@Override
	public HttpEntity getAllMatchingJobs()
	{
		Collection<JobStatus> jobs = jobRepository.getAll();
		return ResponseEntity.ok(jobs);
	}

	/**
	 * Gets a matching jobs summary.
	 *
	 * @param jobId
	 *            the id of the job.
	 *
	 * @return an empty 200 response.
	 */
	@Override
	public HttpEntity getJobSummary(
			@ApiParam(value = "ID of job", required = true) @PathVariable("jobId")
			final Integer jobId)
	{
		return ResponseEntity.ok().build();
	}

	/**
	 * Gets the match job status.
	 *
	 * @param jobId
	 *            the id of the job.
	 *
	 * @return A 200 response and the job status if found or a 404 response if
	 *         not otherwise.
	 */
	@Override
	public HttpEntity getMatchingJob(
			@ApiParam(value = "ID of job", required = true) @PathVariable("jobId")
			final Integer jobId)
	{
		JobStatus jobStatus = jobRepository.getJobStatus(jobId);

		if (jobStatus == null)
		{
			return ResponseEntity.notFound().build();
		}
		else
		{
			return ResponseEntity.ok(jobStatus);
		}
	}

	/**
	 * Runs a match job.
	 *
	 * @param request
	 *            the job session and configuration to use.
	 * @param httpServletRequest
	 *            the http servlet request.
	 *
	 * @return the job details and id.
	 */
	@Override
	public HttpEntity matchJob(
			@ApiParam("The job session and configuration to use.") @RequestBody
			final MatchJobRequest request,
			final HttpServletRequest httpServletRequest)
	{
		return runMatchingJob(request, MatchingJobType.MATCH, httpServletRequest);
	}

	/**
	 * Runs a output matches job.
	 *
	 * @param request
	 *            the job session and configuration to use.
	 * @param httpServletRequest
	 *            the http servlet request.
	 *
	 * @return the job details and id.
	 */
	@Override
	public HttpEntity outputMatchesJob(
			@ApiParam("The job session and configuration to use.") @RequestBody
			final MatchJobRequest request,
			final HttpServletRequest httpServletRequest)
	{
		return runMatchingJob(request, MatchingJobType.OUTPUT, httpServletRequest);
	}

	/**
	 * Validates that the job request is ok.
	 *
	 * @param request
	 *            the request.
	 *
	 * @return true if the job request can be used, false if not.
	 */
	private boolean jobRequestOk(
		final JobRequest request)
	{
		boolean isOk = true;
		// A missing body, a null session id or a negative session id fails before the repository
		// is asked. Zero is accepted.
		if (request == null || request.getSessionId() == null
				|| request.getSessionId() < 0)
		{
			isOk = false;
		}
		else if (sessionRepository.getConfiguration(request.getSessionId()) == null)
		{
			isOk = false;
		}
		else if (request.getCallbackUri() != null && !request.getCallbackUri().equals(""))
		{
			try
			{
				new URI(request.getCallbackUri());
			}
			catch (final URISyntaxException e)
			{
				isOk = false;
			}
		}

		return isOk;
	}

	/**
	 * Runs a matching job of the type specified.
	 *
	 * @param request
	 *            the job request payload.
	 * @param matchingJobType
	 *            the job type wanted.
	 * @param httpServletRequest
	 *            the http servlet request.
	 *
	 * @return the job details and id.
	 */
	private HttpEntity runMatchingJob(
		final JobRequest request,
		final MatchingJobType matchingJobType,
		final HttpServletRequest httpServletRequest)
	{
		// Cheap checks on the request and on session existence run first, then the session's own
		// validation. Both give 400, and the second puts its error list in the body.
		if (!jobRequestOk(request))
		{
			return ResponseEntity.badRequest().build();
		}

		List<String> errors = sessionValidatorService.validate(request.getSessionId());

		// CollectionUtils.isEmpty treats null as empty, so a null result from the validator counts
		// as no errors.
		if (!CollectionUtils.isEmpty(errors))
		{
			return ResponseEntity.badRequest().body(errors);
		}

		logger.debug("Executing [{}]", matchingJobType);

        Integer jobId;
        try
        {
            MatchJob job = jobFactory.createMatchJob(request.getDescription(), request.getSessionId(),
                                                     matchingJobType, request.getCallbackUri());
            jobId = jobRepository.addJob(job);
        }
        catch(IllegalStateException e)
        {
            // An IllegalStateException from creating or storing the job becomes a 409 with a
            // structured error body. No job status is returned in that case.
            return new ResponseEntity(getErrorResponse(e, httpServletRequest.getRequestURI(), HttpStatus.CONFLICT), HttpStatus.CONFLICT);
        }

		// The stored status is read back so the 202 body carries what the repository holds for the
		// new job id.
		JobStatus jobStatus = jobRepository.getJobStatus(jobId);

		return ResponseEntity.accepted().body(jobStatus);
	}

    /**
     * Builds an error body with timestamp, status, error, message and path. LinkedHashMap keeps
     * that key order when it is serialised. For CONFLICT the status is 409 and the error is
     * "Conflict".
     */
    private Map<String, Object> getErrorResponse(Exception e, String requestURI, HttpStatus status)
    {
        Map<String, Object> errorResponse = new LinkedHashMap<>();
        errorResponse.put("timestamp", new Date());
        errorResponse.put("status", status.value());
        errorResponse.put("error", status.getReasonPhrase());
        errorResponse.put("message", e.getMessage());
        errorResponse.put("path", requestURI);

        return errorResponse;
    }
}
