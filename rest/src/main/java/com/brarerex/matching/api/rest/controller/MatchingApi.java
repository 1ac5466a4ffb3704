/*
 * Declares the Spring MVC contract for matching jobs. An implementing controller inherits each
 * mapping, so the paths, HTTP methods and media types here decide which requests reach its
 * methods. Three POST endpoints take a MatchJobRequest body and schedule work: clustering records,
 * writing out matches, or both. The other endpoints read, cancel or delete a job addressed by a
 * numeric ID. Each method returns a raw HttpEntity, so the implementation chooses the status code
 * and body, and the Swagger annotations only describe them in the generated docs.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.process.JobSummary;
import com.brarerex.matching.api.rest.model.process.MatchJobRequest;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.annotations.ApiIgnore;

/**
 * The class-level "v2" mapping is joined to every method path, so cancel is served at
 * /v2/matching/job/{jobId}/cancel.
 */
@Api(tags = {"Matching"})
@RequestMapping(value = "v2")
public interface MatchingApi {

    // The \\d+ pattern lets only all-digit segments match: /v2/matching/job/12/cancel binds jobId
    // to 12, and a non-numeric ID reaches no handler here. Spring checks the request Content-Type
    // against consumes and the Accept header against produces before the method runs.
    @ApiOperation(nickname = "cancelMatchingJob",
            value = "Cancel a running or pending job.",
            notes = "",
            response = JobStatus.class,
            tags = {"Matching"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = JobStatus.class),
            @ApiResponse(code = 404, message = "Job with supplied ID doesn't exist.", response = JobStatus.class),
    })
    @RequestMapping(value = "/matching/job/{jobId:\\d+}/cancel",
            produces = {"application/json;charset=UTF-8"},
            consumes = "application/json",
            method = RequestMethod.POST)
    HttpEntity cancelMatchingJob(@ApiParam(value = "ID of job", required = true) @PathVariable("jobId") Integer jobId);


    // ApiIgnore keeps this DELETE mapping active in Spring but leaves it out of the
    // springfox-generated docs, and the summary endpoint is handled the same way. It shares its
    // path with the status GET and is told apart only by the HTTP method.
    @ApiIgnore
    @ApiOperation(nickname = "deleteJobDetails",
            value = "Delete a job and its details.",
            notes = "",
            tags = {"Matching"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Matching job record deleted."),
            @ApiResponse(code = 404, message = "Job with supplied ID doesn't exist.")
    })
    @RequestMapping(value = "/matching/job/{jobId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.DELETE)
    HttpEntity deleteJob(@ApiParam(value = "ID of job", required = true) @PathVariable("jobId") Integer jobId);


    // Takes no parameters, and nothing in this contract pages the result; the List container tells
    // the docs that the body is an array of JobStatus.
    @ApiOperation(nickname = "getAllJobs",
            value = "Get all matching jobs",
            notes = "",
            response = JobStatus.class,
            responseContainer = "List",
            tags = {"Matching"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = JobStatus.class, responseContainer = "List")
    })
    @RequestMapping(value = "/matching/job",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getAllMatchingJobs();


    // Served only on GET of the /summary child of a numeric job path; unlike the other job
    // endpoints, its documented 200 body is JobSummary rather than JobStatus.
    @ApiIgnore
    @ApiOperation(nickname = "getJobSummary",
            value = "Get summary statistics for the job.",
            notes = "",
            response = JobSummary.class,
            tags = {"Matching"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = JobSummary.class),
            @ApiResponse(code = 404, message = "Job with supplied ID doesn't exist.")
    })
    @RequestMapping(value = "/matching/job/{jobId:\\d+}/summary",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getJobSummary(@ApiParam(value = "ID of job", required = true) @PathVariable("jobId") Integer jobId);


    // Uses the same path as deleteJob, and GET selects this method; the docs describe a JobStatus
    // body for both the 200 and the 404 outcome.
    @ApiOperation(nickname = "getJob",
            value = "Get the status of a job",
            notes = "",
            response = JobStatus.class,
            tags = {"Matching"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = JobStatus.class),
            @ApiResponse(code = 404, message = "Job with supplied ID doesn't exist.", response = JobStatus.class),
    })
    @RequestMapping(value = "/matching/job/{jobId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getMatchingJob(@ApiParam(value = "ID of job", required = true) @PathVariable("jobId") Integer jobId);


    // The numeric {jobId} patterns cannot capture the literal segment matchAndOutput, so this
    // route never collides with the job-ID routes. Spring deserializes the JSON body into
    // MatchJobRequest and also passes the current HttpServletRequest. The documented success code
    // is 202, which in HTTP means the request was accepted for processing, not that the job has
    // finished.
    @ApiOperation(nickname = "matchRecordsAndOutput",
            value = "Schedule a job which will find matching records and write them to the configured data output sink.",
            notes = "",
            response = JobStatus.class,
            tags={ "Matching" })
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Success", response = JobStatus.class),
            @ApiResponse(code = 400, message = "Invalid MatchingRequest", response = String.class),
    })
    @RequestMapping(value = "/matching/job/matchAndOutput",
            produces = { "application/json;charset=UTF-8" },
            consumes = {"application/json"},
            method = RequestMethod.POST)
    HttpEntity matchAndOutputJob(@ApiParam("The job session and configuration to use.") @RequestBody MatchJobRequest jobRequest, HttpServletRequest request);


    // Takes the same inputs and returns the same status codes as matchAndOutput, but it is
    // documented only to cluster records. A 400 carries a plain String body that explains why the
    // request was rejected.
    @ApiOperation(nickname = "matchRecords",
            value = "Schedule a job to group records from the configured data sources into clusters.",
            notes = "Schedule a job to read all records from the data sources configured in the session and put " +
                    "the records into clusters.",
            response = JobStatus.class,
            tags={ "Matching" })
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Success", response = JobStatus.class),
            @ApiResponse(code = 400, message = "Invalid MatchingRequest", response = String.class),
    })
    @RequestMapping(value = "/matching/job/match",
            produces = { "application/json;charset=UTF-8" },
            consumes = {"application/json"},
            method = RequestMethod.POST)
    HttpEntity matchJob(@ApiParam("The job session and configuration to use.") @RequestBody MatchJobRequest jobRequest, HttpServletRequest request);


    // The third scheduling route, with the same body and status contract; callers choose the step
    // by path: match, outputMatches, or matchAndOutput for both.
    @ApiOperation(nickname = "outputMatches",
            value = "Output matching records.",
            notes = "",
            response = JobStatus.class,
            tags={ "Matching" })
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Success", response = JobStatus.class),
            @ApiResponse(code = 400, message = "Invalid MatchingRequest", response = String.class),
    })
    @RequestMapping(value = "/matching/job/outputMatches",
            produces = { "application/json;charset=UTF-8" },
            consumes = { "application/json" },
            method = RequestMethod.POST)
    HttpEntity outputMatchesJob(@ApiParam("The job session and configuration to use.") @RequestBody MatchJobRequest jobRequest, HttpServletRequest request);
}
