/*
 * Declares the v2 create, read, update, delete and list endpoints for data source configurations.
 * Unlike the blocking key and audit interfaces, its parameters carry no @PathVariable or
 * @RequestBody, so the implementing method's own annotations decide how datasourceId and the body
 * are bound. Returned configurations are documented as having their credentials masked.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 *
 * POST /configuration/datasource
 * GET /configuration/datasource/{datasourceId:\d+}
 * PUT /configuration/datasource/{datasourceId:\d+}
 * DELETE /configuration/datasource/{datasourceId:\d+}
 * GET /configuration/datasource
 *
 */
@Api(tags = "Configuration")
@RequestMapping(value = "v2")
public interface DataSourceConfigApi {

    /**
     * Accepts JSON only and documents 201 on success. The model describes the connection, what the
     * data represents and how it should be used.
     */
    @ApiOperation(
            value = "Create a new configuration to connect to a data source.",
            nickname = "createDataSource",
            notes = "",
            response = DataSourceConfigModel.class,
            tags={ "Configuration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 201, message = "Configuration created successfully.", response = DataSourceConfigModel.class) })
    @RequestMapping(value = "/configuration/datasource",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json",
            method = RequestMethod.POST)
    HttpEntity createDataSource(@ApiParam(value = "A description of how to connect to the data source, what the data represents, and how it should be used.",
            required=true ) DataSourceConfigModel dataSourceConfig);

    /**
     * Deletion documents 204 with no body on success and 404 for an unknown id. The \d+ pattern
     * keeps non-numeric ids from reaching it.
     */
    @ApiOperation(
            value = "Delete a configuration by ID.",
            nickname = "deleteDataSource",
            notes = "",
            tags={ "Configuration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 204, message = "Successfully deleted."),
        @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist.") })
    @RequestMapping(value = "/configuration/datasource/{datasourceId:\\d+}",
            produces = "application/json;charset=UTF-8",
            method = RequestMethod.DELETE)
    HttpEntity deleteDataSource(@ApiParam(value = "ID of configuration.",required=true ) Integer datasourceId);

    /**
     * Returns every configuration as a list. No paging parameters are declared, so the whole set
     * comes back in one response.
     */
    @ApiOperation(
            value = "Get all data source configurations.",
            nickname = "getAllDataSources",
            notes = "",
            response = DataSourceConfigModel.class,
            responseContainer = "List",
            tags={ "Configuration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "OK", response = DataSourceConfigModel.class, responseContainer = "List") })
    @RequestMapping(value = "/configuration/datasource",
            produces = "application/json;charset=UTF-8",
            method = RequestMethod.GET)
    HttpEntity getAllDataSources();

    /**
     * Credentials are masked during JSON output by the MaskingSerializer that RestApiConfig
     * registers for ConnectionConfigModel. The masking therefore applies to any response that
     * contains that model, not only this one.
     */
    @ApiOperation(
            value = "Get a data source configuration by ID.",
            nickname = "getDataSource",
            notes = "Returns a data source configuration object. " +
                    "Sensitive connection details such as a username or password will be masked.",
            response = DataSourceConfigModel.class,
            tags={ "Configuration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success", response = DataSourceConfigModel.class),
        @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist.") })
    @RequestMapping(value = "/configuration/datasource/{datasourceId:\\d+}",
            produces = "application/json;charset=UTF-8", 
            method = RequestMethod.GET)
    HttpEntity getDataSource(@ApiParam(value = "ID of configuration.",required=true ) Integer datasourceId);

    /**
     * Takes both the id and a full configuration object. The response echoes the updated values
     * through the same masking serializer as getDataSource, so credentials sent in come back
     * masked.
     */
    @ApiOperation(
            value = "Update a data source configuration by ID.",
            nickname = "updateDataSource",
            notes = "Sets a data source configuration using the supplied object. " +
                    "The updated values will be returned, however sensitive connection details " +
                    "such as a username or password will be masked.",
            response = DataSourceConfigModel.class,
            tags={ "Configuration", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "Success", response = DataSourceConfigModel.class),
        @ApiResponse(code = 404, message = "Configuration with supplied ID doesn't exist.") })
    @RequestMapping(value = "/configuration/datasource/{datasourceId:\\d+}",
            produces = "application/json;charset=UTF-8", 
            consumes = "application/json",
            method = RequestMethod.PUT)
    HttpEntity updateDataSource(@ApiParam(value = "ID of configuration.",required=true ) Integer datasourceId,
                                @ApiParam(value = "A description of how to connect to the data source, what the data represents, and how it should be used.",required=true ) DataSourceConfigModel dataSourceConfig);

}
