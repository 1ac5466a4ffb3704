/*
 * Names a record by a data source configuration ID, a match configuration ID and a record ID,
 * serialised under the JSON keys on the fields. It has no Swagger annotations, so generated
 * documentation shows no descriptions or required flags for it. Each property has a chained setter
 * and a void setter writing the same field.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MatchStoreRequest {

    @JsonProperty("dataSourceConfigId")
    private Integer dataSourceConfigId;
    @JsonProperty("matchConfigId")
    private Integer matchConfigId;
    @JsonProperty("recordId")
    private String recordId;

    /**
     * Chaining form, e.g. new
     * MatchStoreRequest().dataSourceConfigId(1).matchConfigId(2).recordId("A-17").
     */
    public MatchStoreRequest dataSourceConfigId(Integer dataSourceConfigId) {
        this.dataSourceConfigId = dataSourceConfigId;
        return this;
    }

    public Integer getDataSourceConfigId() {
        return this.dataSourceConfigId;
    }

    public void setDataSourceConfigId(Integer dataSourceConfigId) {
        this.dataSourceConfigId = dataSourceConfigId;
    }

    public MatchStoreRequest matchConfigId(Integer matchConfigId) {
        this.matchConfigId = matchConfigId;
        return this;
    }

    public Integer getMatchConfigId() {
        return this.matchConfigId;
    }

    public void setMatchConfigId(Integer matchConfigId) {
        this.matchConfigId = matchConfigId;
    }

    /**
     * The record ID is kept as a String with no format check.
     */
    public MatchStoreRequest recordId(String recordId) {
        this.recordId = recordId;
        return this;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
