/*
 * Declares the REST contract for system-level calls: reading the system status, and a POST that
 * submits an update code to enable features. Both return a raw HttpEntity, and the Swagger
 * annotations document SystemStatus and LicenseStatus bodies.
 */
package com.brarerex.matching.api.rest.controller;

import com.brarerex.matching.api.rest.model.system.LicenseStatus;
import com.brarerex.matching.api.rest.model.system.SystemStatus;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Api(tags = {"System"})
@RequestMapping(value = "v2")
public interface SystemApi {

    // This path has no leading slash, but Spring joins it to the v2 prefix with a separator, so it
    // is served at /v2/system/status like the other routes.
    @ApiOperation(nickname = "getSystemStatus", value = "Get the system status.", response = SystemStatus.class, tags={ "System" })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Success", response = SystemStatus.class)
    })
    @RequestMapping(value = "system/status", produces = { "application/json;charset=UTF-8" }, method = RequestMethod.GET)
    HttpEntity getStatus();


    // The whole request body binds to a String, so Spring passes the body text to the method as it
    // is, without mapping it to an object. A 400 is documented to carry a LicenseStatus that
    // explains why the code was not applied.
    @ApiOperation(nickname = "applyUpdateCode", value = "Apply an update code.", response = LicenseStatus.class, tags={ "System" })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Feature enabled successfully.", response = LicenseStatus.class),
            @ApiResponse(code = 400, message = "Unable to apply update code. See response for details.", response = LicenseStatus.class),
    })
    @RequestMapping(value = "/system/applyUpdateCode",
            produces = { "application/json;charset=UTF-8" },
            consumes = { "application/json" },
            method = RequestMethod.POST)
    HttpEntity applyUpdateCode(@ApiParam(value = "Activate Match functionality by posting an Update code supplied by Northwind Data.") @RequestBody String updateCode);

}
