/*
 * Declares the REST contract for searching within a session, with every route keyed by a numeric
 * sessionId under /v2/search. A POST sends a SearchModel body to find the cluster that matches it.
 * Two GET routes look up a cluster by its ID or a single record by its source and record ID. Each
 * method returns a raw HttpEntity, so the implementation picks the status and body.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.search.RealTimeSearchResponseModel;
import com.brarerex.matching.api.rest.model.search.SearchModel;
import com.brarerex.matching.api.rest.model.search.SearchResponseModel;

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

@Api(tags = {"Search"})
@RequestMapping(value = "v2")
public interface SearchApi {

    // Only a POST with a JSON body reaches this method. The docs describe a
    // RealTimeSearchResponseModel body for the 404 outcome as well, so a search with no match is
    // still documented as returning an object.
    @ApiOperation(nickname = "search",
            value = "Find the cluster of records matching the search object.",
            notes = "",
            response = RealTimeSearchResponseModel.class,
            tags = {"Search"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Record(s) found.", response = RealTimeSearchResponseModel.class),
            @ApiResponse(code = 404, message = "No matches found.", response = RealTimeSearchResponseModel.class)
    })
    @RequestMapping(value = "/search/{sessionId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            consumes = "application/json",
            method = RequestMethod.POST)
    HttpEntity search(@PathVariable("sessionId") Integer sessionId,
                      @ApiParam(value = "The object to search for.", required = true)
                      @RequestBody SearchModel searchModel);


    // GET /v2/search/3/17 binds sessionId to 3 and clusterId to 17; both segments must be all
    // digits for the route to match.
    @ApiOperation(nickname = "searchForRecordsInCluster",
            value = "Find the source and record IDs of records in the specified cluster.",
            notes = "",
            response = SearchResponseModel.class,
            tags = {"Search"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Record(s) found.", response = SearchResponseModel.class),
            @ApiResponse(code = 404, message = "Cluster ID does not exist.")
    })
    @RequestMapping(value = "/search/{sessionId:\\d+}/{clusterId:\\d+}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity searchForCluster(@ApiParam(value = "The object to search for.", required = true)
                                @PathVariable("sessionId") Integer sessionId,
                                @PathVariable("clusterId") Integer clusterId);


    // Spring binds path variables by name, not by parameter order, so GET /v2/search/3/7/ABC-1
    // gives sessionId 3, sourceId 7 and recordId "ABC-1". recordId has no digit pattern, so record
    // IDs may contain letters, while the source segment must still be numeric.
    @ApiOperation(nickname = "searchForRecord",
            value = "Find the cluster of records matching the search object.",
            notes = "",
            response = SearchResponseModel.class,
            tags = {"Search"})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Record(s) found.", response = SearchResponseModel.class),
            @ApiResponse(code = 404, message = "Record ID does not exist.")
    })
    @RequestMapping(value = "/search/{sessionId:\\d+}/{sourceId:\\d+}/{recordId}",
            produces = {"application/json;charset=UTF-8"},
            method = RequestMethod.GET)
    HttpEntity searchForRecord(@ApiParam(value = "The object to search for.", required = true)
                               @PathVariable("sessionId") Integer sessionId,
                               @PathVariable("recordId") String recordId, @PathVariable("sourceId") Integer sourceId);
}
