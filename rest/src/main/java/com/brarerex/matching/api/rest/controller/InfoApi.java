/*
 * Declares the single v2 endpoint that returns system information as JSON.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.system.SystemInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.annotations.ApiIgnore;

/**
 *
 * GET /system/info
 */
@Api(tags = "System")
@RequestMapping(value = "v2")
public interface InfoApi {

    @ApiIgnore
    @ApiOperation(
            value = "Get the system information",
            nickname = "getSystemInfo",
            response = SystemInfo.class,
            tags={ "System", })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = SystemInfo.class) })
    @RequestMapping(value = "system/info",
            produces = "application/json;charset=UTF-8",
            method = RequestMethod.GET)
    HttpEntity getSystemInfo();

}
