/*
 * Declares the REST contract for changing records in the match store: add, delete and update, each
 * a POST under the "v2" prefix with a JSON MatchRequest body. The Swagger annotations document
 * each endpoint, and Spring picks up the request mappings from this interface in whatever
 * controller implements it. The three methods share the same body type, media types and documented
 * status codes, so only the path tells the operations apart.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.process.MatchRequest;
import com.brarerex.matching.api.rest.model.transactions.TransactionalResultModel;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpEntity;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The class-level "v2" mapping is prefixed to every method path, so the add endpoint is served at
 * POST v2/transaction/add; the tag groups all three endpoints together in the generated API docs.
 */
@Api(tags = {"Transaction"})
@RequestMapping("v2")
public interface TransactionApi
{

    // The response list documents the contract only: a 200 carries a TransactionalResultModel, and
    // 409 is listed for when another job is running.
    @ApiOperation(value = "Add a new record to the match store.", nickname = "addMatchStoreRecord" , tags = { "Transaction" })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Match record added.", response = TransactionalResultModel.class),
            @ApiResponse(code = 400, message = "Invalid MatchStoreRequest"),
            @ApiResponse(code = 404, message = "Record ID does not exist."),
            @ApiResponse(code = 409, message = "Another job is already running, please try again once it has completed.") })
    @RequestMapping(value = "/transaction/add",
            produces = { "application/json;charset=UTF-8" },
            consumes = { MediaType.APPLICATION_JSON_VALUE },
            method = RequestMethod.POST)
    HttpEntity addMatchStoreRecord(@ApiParam(value = "The session and record information for the match.") @RequestBody MatchRequest matchRequest);


    // Delete is mapped to POST rather than DELETE, so a client must send the same JSON
    // MatchRequest body as for add.
    @ApiOperation(value = "Delete a record from the match store.", nickname = "deleteMatchStoreRecord", tags = { "Transaction",  })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Match record deleted.", response = TransactionalResultModel.class),
            @ApiResponse(code = 400, message = "Invalid MatchStoreRequest"),
            @ApiResponse(code = 404, message = "Record ID does not exist."),
            @ApiResponse(code = 409, message = "Another job is already running, please try again once it has completed.") })
    @RequestMapping(value = "/transaction/delete",
            produces = { "application/json;charset=UTF-8" },
            consumes = { MediaType.APPLICATION_JSON_VALUE },
            method = RequestMethod.POST)
    HttpEntity deleteMatchStoreRecord(@ApiParam(value = "The session and record information for the match.") @RequestBody MatchRequest matchRequest);

    // Because of "consumes", Spring rejects any request whose Content-Type is not application/json
    // with a 415 before this method is called.
    @ApiOperation(value = "Update an existing record in the match store.", nickname = "updateMatchStoreRecord" , tags = { "Transaction",  })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Match record updated", response = TransactionalResultModel.class),
            @ApiResponse(code = 400, message = "Invalid MatchStoreRequest"),
            @ApiResponse(code = 404, message = "Record ID does not exist."),
            @ApiResponse(code = 409, message = "Another job is already running, please try again once it has completed.") })
    @RequestMapping(value = "/transaction/update",
            produces = { "application/json;charset=UTF-8" },
            consumes = { MediaType.APPLICATION_JSON_VALUE },
            method = RequestMethod.POST)
    HttpEntity updateMatchStoreRecord(@ApiParam(value = "The session and record information for the match.") @RequestBody MatchRequest matchRequest);


}
