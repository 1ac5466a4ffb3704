/*
 * Declares two v2 audit endpoints: a paged read of audit entries for one session and category, and
 * an evaluation of a posted request. Both are marked @ApiIgnore, so a controller implementing this
 * interface still serves them while Swagger leaves them out of the published documentation.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.audit.AuditResults;
import com.brarerex.matching.api.rest.model.audit.EvaluateRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import springfox.documentation.annotations.ApiIgnore;

/**
 *
 * GET  /session/{sessionId:\d+}/audit/{category}
 * POST /audit/evaluate
 *
 */
@Api(tags = "Audit")
@RequestMapping(value = "v2")
public interface AuditApi {

    /**
     * The \d+ pattern means a non-numeric session id matches no mapping. Paging defaults to page 1
     * with 20 entries, so GET v2/session/7/audit/x with no query string is read as pageNumber=1
     * and pageSize=20. The raw HttpEntity leaves the body type open.
     */
    @ApiIgnore
    @ApiOperation(
            value = "Get example audit entries for the specified category.",
            nickname = "getAuditEntries",
            notes = "",
            response = AuditResults.class,
            tags={ "Audit", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success", response = AuditResults.class) })
    @RequestMapping(value = "/session/{sessionId:\\d+}/audit/{category}",
            produces = "application/json;charset=UTF-8", 
            method = RequestMethod.GET)
    HttpEntity getAuditEntries(@ApiParam(value = "ID of the session from which to select audit information",required=true ) @PathVariable("sessionId") Integer sessionId,
                               @ApiParam(value = "Category of match to return.",required=true ) @PathVariable("category") String category,
                               @ApiParam(value = "Which page to return" ) @RequestParam(value = "pageNumber", required = false, defaultValue="1") Integer pageNumber,
                               @ApiParam(value = "The size of page to return" ) @RequestParam(value = "pageSize", required = false, defaultValue="20") Integer pageSize);

    /**
     * The body must be JSON that binds to EvaluateRequest. A request with another content type is
     * rejected with 415 before it reaches the method, and unreadable JSON gets a 400.
     */
    @ApiIgnore
    @ApiOperation(
            value = "Get example audit entries for the specified category.",
            nickname = "evaluateRule",
            notes = "",
            response = AuditResults.class,
            tags={ "Audit", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success", response = AuditResults.class) })
    @RequestMapping(value = "/audit/evaluate",
            produces = "application/json;charset=UTF-8", 
            consumes = "application/json",
            method = RequestMethod.POST)
    HttpEntity evaluateRule(@ApiParam(value = "Category of match to return.",required=true ) @RequestBody EvaluateRequest evaluateRequest);

}
