/*
 * Declares the REST contract for output-sink configurations, with create, list, read, update and
 * delete operations under /v2/configuration/output. A single configuration is addressed by an
 * all-digit ID segment. Each method returns a raw HttpEntity whose status and body the
 * implementing controller decides, and the Swagger annotations only document the expected
 * OutputConfigModel bodies and codes.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.data.OutputConfigModel;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The Configuration tag is shared with the rule API, so both appear under one heading in the docs,
 * and the v2 prefix is joined to every path below.
 */
@Api(tags = {"Configuration"})
@RequestMapping(value = "v2")
public interface OutputConfigApi {


    // Documented to answer 201 with the stored configuration; only requests with a JSON
    // Content-Type pass the consumes check.
    @ApiOperation(nickname = "createOutputConnection",
            value = "Create a new configuration for connecting to an output sink.",
            notes = "",
            response = OutputConfigModel.class,
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 201, message = "Configuration created successfully.", response = OutputConfigModel.class),
    })
    @RequestMapping(value = "/configuration/output",
            produces = {"application/json;charset=UTF-8"},
            consumes = "application/json",
            method = RequestMethod.POST)
    HttpEntity createOutputConnection(@ApiParam(value = "A description of where to store output data.", required = true) OutputConfigModel outputConfig);


    // The {outputId:\\d+} pattern accepts only digits, so /v2/configuration/output/5 matches and
    // /v2/configuration/output/abc does not. A successful delete is documented as 204 with no
    // body.
    @ApiOperation(nickname = "deleteOutputConnection",
            value = "Delete a configuration by ID",
            notes = "",
            response = Void.class,
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "Successfully deleted"),
            @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist.")
    })
    @RequestMapping(value = "/configuration/output/{outputId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.DELETE)
    HttpEntity deleteOutputConnection(@ApiParam(value = "ID of configuration", required = true) Integer outputId);


    // GET on the collection path; POST to the same path goes to create, so the HTTP method alone
    // picks between the two.
    @ApiOperation(nickname = "getAllOutputConnections",
            value = "Get all output configurations.",
            notes = "",
            response = OutputConfigModel.class,
            responseContainer = "List",
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = OutputConfigModel.class, responseContainer = "List")
    })
    @RequestMapping(value = "/configuration/output",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getAllOutputConnections();


    // Shares its digit-only path with delete and update; GET, DELETE and PUT select among the
    // three.
    @ApiOperation(nickname = "getOutputConnection",
            value = "Get an output connection configuration by ID.",
            response = OutputConfigModel.class,
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = OutputConfigModel.class),
            @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist."),
    })
    @RequestMapping(value = "/configuration/output/{outputId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getOutputConnection(@ApiParam(value = "ID of configuration", required = true) Integer outputId);


    // PUT is documented to return the updated model with 200, or 404 when no configuration has
    // that ID; the body must be JSON to pass the consumes check.
    @ApiOperation(nickname = "updateOutputConnection",
            value = "Update an output connection configuration by ID.",
            response = OutputConfigModel.class,
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = OutputConfigModel.class),
            @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist."),
    })
    @RequestMapping(value = "/configuration/output/{outputId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            consumes = "application/json",
            method = RequestMethod.PUT)
    HttpEntity updateOutputConnection(@ApiParam(value = "ID of configuration", required = true) Integer outputId,
                                     @ApiParam(value = "A description of where and how to store output data.", required = true) OutputConfigModel outputConfig);
}
