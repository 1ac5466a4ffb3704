/*
 * Declares the REST contract for sessions under /v2/session. A session bundles data sources,
 * output settings and match rules in a SessionConfigModel body. Create, list, read, update and
 * delete share the collection path and a digit-only {sessionId} path and are told apart by HTTP
 * method, and a blocking-key statistics route hangs off a single session. Each method returns a
 * raw HttpEntity, which leaves the status and body to the implementing controller; the Swagger
 * annotations only document them.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.model.process.BlockingKeyStatistics;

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

/**
 * The Session tag gives these operations their own heading in the docs, and the v2 prefix is
 * joined to each method path below.
 */
@Api(tags = {"Session"})
@RequestMapping(value = "v2")
public interface SessionApi {

    // Both outcomes are documented: 201 on success, and 400 with a plain String body that explains
    // why the session could not be created.
    @ApiOperation(nickname = "createSession",
            value = "Create a new session.",
            notes = "",
            response = SessionConfigModel.class,
            tags = {"Session"})
    @ApiResponses(value = {
            @ApiResponse(code = 201, message = "Configuration created successfully.", response = SessionConfigModel.class),
            @ApiResponse(code = 400, message = "Unable to create session.", response = String.class),
    })
    @RequestMapping(value = "/session",
            produces = {"application/json;charset=UTF-8"},
            consumes = "application/json",
            method = RequestMethod.POST)
    HttpEntity createSession(@ApiParam(value = "A description of the session including data sources, output settings and match rules.", required = true)  @RequestBody SessionConfigModel sessionConfig);


    // The digit-only pattern means DELETE /v2/session/4 binds sessionId to 4. Success is
    // documented as 204 with no body, and an unknown ID as 404.
    @ApiOperation(nickname = "deleteSession",
            value = "Delete a configuration by ID",
            notes = "",
            tags = {"Session"})
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "Successfully deleted"),
            @ApiResponse(code = 404, message = "Session with supplied ID doesn't exist.")
    })
    @RequestMapping(value = "/session/{sessionId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.DELETE)
    HttpEntity deleteSession(@ApiParam(value = "ID of configuration", required = true) @PathVariable("sessionId") Integer sessionId);


    // Shares the collection path with create but answers only GET; the docs describe an array of
    // SessionConfigModel.
    @ApiOperation(nickname = "getAllSessions",
            value = "Get all session configurations",
            notes = "",
            response = SessionConfigModel.class,
            responseContainer = "List",
            tags = {"Session"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = SessionConfigModel.class, responseContainer = "List")
    })
    @RequestMapping(value = "/session",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getAllSessions();


    // GET on the same digit-only path that update and delete use; the HTTP method selects this
    // handler.
    @ApiOperation(nickname = "getSession",
            value = "Get a session configuration by ID.",
            notes = "Returns the specified session configuration.",
            response = SessionConfigModel.class,
            tags = {"Session"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = SessionConfigModel.class),
            @ApiResponse(code = 404, message = "Session with supplied ID doesn't exist.")
    })
    @RequestMapping(value = "/session/{sessionId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getSession(@ApiParam(value = "ID of configuration", required = true) @PathVariable("sessionId") Integer sessionId);

    // The ApiOperation names no response type, so the BlockingKeyStatistics model in the docs
    // comes from the 200 ApiResponse alone. The /blockingKeyStatistics segment after the ID keeps
    // this route apart from getSession.
    @ApiOperation(nickname = "getSessionBlockingKeyStatistics",
            value = "Get information about blocking keys from a given session",
            notes = "",
            tags = {"Session"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = BlockingKeyStatistics.class),
            @ApiResponse(code = 404, message = "Session with supplied ID doesn't exist."),
    })
    @RequestMapping(value = "/session/{sessionId:\\d+}/blockingKeyStatistics",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getSessionBlockingKeyStatistics(@ApiParam(value = "ID of configuration", required = true) @PathVariable("sessionId") Integer sessionId);

    // Unlike create, update documents both a 400 for settings that cannot be applied and a 404 for
    // an unknown ID, so clients need to check which one they received. The JSON body must pass the
    // consumes check.
    @ApiOperation(nickname = "updateSession",
            value = "Update an session configuration by ID.",
            notes = "Updates a session with the supplied settings.",
            response = SessionConfigModel.class,
            tags = {"Session"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = SessionConfigModel.class),
            @ApiResponse(code = 400, message = "Unable to update session.", response = String.class),
            @ApiResponse(code = 404, message = "Session with supplied ID doesn't exist."),
    })
    @RequestMapping(value = "/session/{sessionId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            consumes = "application/json",
            method = RequestMethod.PUT)
    HttpEntity updateSession(@ApiParam(value = "ID of configuration", required = true) @PathVariable("sessionId") Integer sessionId,
                                     @ApiParam(value = "A description of the session including data sources, output settings and match rules.", required = true) @RequestBody SessionConfigModel sessionConfig);
}
