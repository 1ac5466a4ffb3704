/*
 * A match-job request that implements JobRequest. It holds a description, a session ID and a
 * callback URI under matching JSON keys. Chained methods allow one-expression construction, while
 * the overridden getters and setters satisfy the interface. Swagger marks only sessionId as
 * required, but nothing here enforces it.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class MatchJobRequest implements JobRequest {

    @JsonProperty("description")
    private String description;
    @JsonProperty("sessionId")
    private Integer sessionId;
    @JsonProperty("callbackUri")
    private String callbackUri;

    /**
     * Chaining form, e.g. new MatchJobRequest().sessionId(5).description("run").callbackUri(u).
     */
    public MatchJobRequest description(String description) {
        this.description = description;
        return this;
    }

    @Override
    @ApiModelProperty(value = "Match job description.")
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public MatchJobRequest sessionId(Integer sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @Override
    @ApiModelProperty(required = true, value = "ID of the session to use for the match job.")
    public Integer getSessionId() {
        return this.sessionId;
    }

    @Override
    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The URI is kept as a plain String; no parsing or format check happens here.
     */
    public MatchJobRequest callbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
        return this;
    }

    @Override
    @ApiModelProperty(value = "URI for a callback function.")
    public String getCallbackUri() {
        return this.callbackUri;
    }

    @Override
    public void setCallbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
    }
}
