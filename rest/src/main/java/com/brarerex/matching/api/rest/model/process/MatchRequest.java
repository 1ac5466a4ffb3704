/*
 * Names a single record for a match: the session, the datasource and the record ID. Swagger marks
 * all three as required, yet the class accepts null for any of them, so any check has to happen
 * where it is used. Each property has a chained setter and a void setter that both write the same
 * field.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class MatchRequest {

    @JsonProperty("sessionId")
    private Integer sessionId;
    @JsonProperty("datasourceId")
    private Integer datasourceId;
    @JsonProperty("recordId")
    private String recordId;

    /**
     * Chaining form, e.g. new MatchRequest().sessionId(1).datasourceId(2).recordId("A7").
     */
    public MatchRequest sessionId(Integer sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @ApiModelProperty(required = true, value = "The ID of the session.")
    public Integer getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public MatchRequest datasourceId(Integer datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    @ApiModelProperty(required = true, value = "The ID of the datasource.")
    public Integer getDatasourceId() {
        return this.datasourceId;
    }

    public void setDatasourceId(Integer datasourceId) {
        this.datasourceId = datasourceId;
    }

    /**
     * The record ID is a String, unlike the two numeric IDs, so identifiers that are not numbers
     * pass through unchanged.
     */
    public MatchRequest recordId(String recordId) {
        this.recordId = recordId;
        return this;
    }

    @ApiModelProperty(required = true, value = "The ID of the record to add/update/delete.")
    public String getRecordId() {
        return this.recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
