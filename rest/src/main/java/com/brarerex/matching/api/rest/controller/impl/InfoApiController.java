package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.InfoApi;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller implementing the <code>InfoApi</code> interface.
 */
@RestController
public class InfoApiController implements InfoApi
{

    /**
     * Provides information and status about the system
     *
     * @return An empty 200 response
     */
    @Override
    public HttpEntity getSystemInfo()
    {
        // Returns 200 with no body. A successful call shows only that the controller answered the
        // request.
        return ResponseEntity.ok().build();
    }
}
