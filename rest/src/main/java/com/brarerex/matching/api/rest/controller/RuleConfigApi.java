/*
 * Declares the REST contract for matching-rule configurations under /v2/configuration/rule, in the
 * same shape as the output-configuration API. Spring binds the numeric ruleId path segment through
 * PathVariable and turns JSON request bodies into RuleConfigModel through RequestBody. Each method
 * returns a raw HttpEntity, so the implementation chooses the status code, while the Swagger
 * annotations only document the 201, 204, 200 and 404 outcomes.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.rule.RuleConfigModel;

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
 * The v2 prefix is joined to each method path, and the Configuration tag groups these operations
 * with the other configuration endpoints in the docs.
 */
@Api(tags = {"Configuration"})
@RequestMapping(value = "v2")
public interface RuleConfigApi {

    // POST to the collection path with a JSON body; it is documented to answer 201 with the
    // created configuration.
    @ApiOperation(nickname = "createRule",
            value = "Create a new configuration that defines matching rules.",
            notes = "",
            response = RuleConfigModel.class,
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 201, message = "Configuration created successfully.", response = RuleConfigModel.class),
    })
    @RequestMapping(value = "/configuration/rule",
            produces = {"application/json;charset=UTF-8"},
            consumes = "application/json",
            method = RequestMethod.POST)
    HttpEntity createRule(@ApiParam(value = "A description of matching rules.", required = true) @RequestBody RuleConfigModel ruleConfig);


    // The \\d+ pattern limits ruleId to digits: DELETE /v2/configuration/rule/8 binds ruleId to 8,
    // and a non-numeric segment matches no handler. Success is documented as 204 with no body.
    @ApiOperation(nickname = "deleteRule",
            value = "Delete a rule by ID",
            notes = "",
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "Successfully deleted"),
            @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist.")
    })
    @RequestMapping(value = "/configuration/rule/{ruleId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.DELETE)
    HttpEntity deleteRule(@ApiParam(value = "ID of rule.", required = true) @PathVariable("ruleId") Integer ruleId);


    // GET on the same path as create, so the HTTP method picks which handler runs; the docs
    // describe an array of RuleConfigModel.
    @ApiOperation(nickname = "getAllRules",
            value = "Get all rule configurations",
            notes = "",
            response = RuleConfigModel.class,
            responseContainer = "List",
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = RuleConfigModel.class, responseContainer = "List")
    })
    @RequestMapping(value = "/configuration/rule",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getAllRules();


    // Uses the same path pattern as delete and update and is told apart from them only by GET.
    @ApiOperation(nickname = "getRule",
            value = "Get a rule by ID",
            response = RuleConfigModel.class,
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = RuleConfigModel.class),
            @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist."),
    })
    @RequestMapping(value = "/configuration/rule/{ruleId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity getRule(@ApiParam(value = "ID of configuration", required = true) @PathVariable("ruleId") Integer ruleId);


    // Takes both the path ID and the JSON body: the ID names the rule to update. The documented
    // reply is the updated model with 200, or 404 for an unknown ID.
    @ApiOperation(nickname = "updateRule",
            value = "Update a rule by ID.",
            response = RuleConfigModel.class,
            tags = {"Configuration"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = RuleConfigModel.class),
            @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist."),
    })
    @RequestMapping(value = "/configuration/rule/{ruleId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            consumes = "application/json",
            method = RequestMethod.PUT)
    HttpEntity updateRule(@ApiParam(value = "ID of configuration", required = true) @PathVariable("ruleId") Integer ruleId,
                                     @ApiParam(value = "A description of matching rules.", required = true) @RequestBody RuleConfigModel ruleConfig);
}
