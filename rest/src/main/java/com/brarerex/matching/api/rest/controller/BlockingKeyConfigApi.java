/*
 * Declares the v2 endpoints for blocking key configurations. Clients can read the built-in
 * defaults, either all of them or those for one country, create several configurations in one
 * request, and read or delete one by numeric id. Several methods share a path, so dispatch depends
 * on both the HTTP verb and the path pattern.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.blockingkey.BlockingKeyConfigModel;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 *
 * POST   /configuration/blockingKey
 * GET    /configuration/blockingKey
 * GET    /configuration/blockingKey/{blockingKeyId:\d+}
 * DELETE /configuration/blockingKey/{blockingKeyId:\d+}
 * GET /configuration/blockingKey/default
 * GET /configuration/blockingKey/default/{countryISO3}
 */
@Api(tags = "Configuration")
@RequestMapping(value = "v2")
public interface BlockingKeyConfigApi {

    /**
     * countryISO3 matches any single path segment, because the mapping enforces no three-letter
     * pattern. The documented 404 covers a country for which no keys are found.
     */
    @ApiOperation(value = "Get the best practice blocking keys by Country ISO 3166-1 alpha-3.",
            nickname = "getDefaultBlockingKeysByCountry",
            notes = "Returns the best practice blocking keys per country.",
            response = BlockingKeyConfigModel.class,
            tags = {"Configuration",})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = BlockingKeyConfigModel.class, responseContainer = "List"),
            @ApiResponse(code = 404, message = "No Blocking keys found for specified country.")})
    @RequestMapping(value = "/configuration/blockingKey/default/{countryISO3}",
            produces = "application/json;charset=UTF-8",
            method = RequestMethod.GET)
    HttpEntity getDefaultBlockingKeysByCountry(@ApiParam(value = "Country of configuration", required = true) @PathVariable("countryISO3") String countryISO3);

    /**
     * The literal segment default cannot collide with the id mappings below, because
     * {blockingKeyId:\d+} accepts only digits.
     */
    @ApiOperation(value = "Get the best practice blocking keys.",
            nickname = "getDefaultBlockingKeys",
            notes = "Returns the best practice blocking keys.",
            response = BlockingKeyConfigModel.class,
            tags = {"Configuration",})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = BlockingKeyConfigModel.class, responseContainer = "List")})
    @RequestMapping(value = "/configuration/blockingKey/default",
            produces = "application/json;charset=UTF-8",
            method = RequestMethod.GET)
    HttpEntity getDefaultBlockingKeys();

    /**
     * The body must be a JSON array even for a single configuration: [ {...} ] binds, while a bare
     * object cannot convert to a List and gets a 400. Success is documented as 201, with the
     * created configurations returned as a list.
     */
    @ApiOperation(value = "Creates one or more blocking key configurations.",
            nickname = "createBlockingKeys",
            notes = "Creates blocking key configurations given an array of specifications.",
            response = BlockingKeyConfigModel.class,
            responseContainer = "List",
            tags = {"Configuration",})
    @ApiResponses(value = {
            @ApiResponse(code = 201, message = "Configuration created successfully.", response = BlockingKeyConfigModel.class, responseContainer = "List")})
    @RequestMapping(value = "/configuration/blockingKey",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json",
            method = RequestMethod.POST)
    HttpEntity createBlockingKeys(@ApiParam(value = "Blocking key configuration array.", required = true) @RequestBody List<BlockingKeyConfigModel> blockingKeyConfigs);

    /**
     * Shares its path with getBlockingKey and is told apart only by the DELETE verb. Success is
     * documented as 204 with no body, and an unknown id as 404.
     */
    @ApiOperation(value = "Deletes a blocking key configuration by ID",
            nickname = "deleteBlockingKey",
            notes = "Deletes a specified blocking key configuration.",
            tags = {"Configuration",})
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "Successfully deleted"),
            @ApiResponse(code = 404, message = "BlockingKey with supplied ID doesn't exist.")})
    @RequestMapping(value = "/configuration/blockingKey/{blockingKeyId:\\d+}",
            produces = "application/json;charset=UTF-8",
            method = RequestMethod.DELETE)
    HttpEntity deleteBlockingKey(@ApiParam(value = "ID of configuration", required = true) @PathVariable("blockingKeyId") Integer blockingKeyId);

    /**
     * Uses the same digit-only id pattern as the delete mapping, so /configuration/blockingKey/abc
     * matches neither mapping.
     */
    @ApiOperation(value = "Get a blocking key configuration by ID.",
            nickname = "getBlockingKey",
            notes = "Returns the specified blocking key configuration.",
            response = BlockingKeyConfigModel.class,
            tags = {"Configuration",})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = BlockingKeyConfigModel.class),
            @ApiResponse(code = 404, message = "BlockingKey with supplied ID doesn't exist.")})
    @RequestMapping(value = "/configuration/blockingKey/{blockingKeyId:\\d+}",
            produces = "application/json;charset=UTF-8",
            method = RequestMethod.GET)
    HttpEntity getBlockingKey(@ApiParam(value = "ID of configuration", required = true) @PathVariable("blockingKeyId") Integer blockingKeyId);

    /**
     * Shares its path with createBlockingKeys: GET returns all blocking keys, while POST creates
     * new ones.
     */
    @ApiOperation(value = "Get all blocking keys",
            nickname = "getAllBlockingKeys",
            notes = "Returns all the blocking keys.",
            response = BlockingKeyConfigModel.class,
            responseContainer = "List",
            tags = {"Configuration",})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = BlockingKeyConfigModel.class, responseContainer = "List")})
    @RequestMapping(value = "/configuration/blockingKey",
            produces = "application/json;charset=UTF-8",
            method = RequestMethod.GET)
    HttpEntity getAllBlockingKeys();


}
