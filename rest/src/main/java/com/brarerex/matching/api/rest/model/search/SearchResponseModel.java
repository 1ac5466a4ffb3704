/*
 * Holds a search result as a JSON object whose "results" array has one flat string map per record.
 */
package com.brarerex.matching.api.rest.model.search;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cluster search response model: one flat string map per record.
 */
public class SearchResponseModel {

    /**
     * The list starts empty, so a search that finds nothing serialises as an empty array.
     */
    @JsonProperty("results")
    private List<Map<String, String>> results = new ArrayList<>();

    @ApiModelProperty(value = "The records found, each with its recId, source and clusterId.")
    public List<Map<String, String>> getResults() {
        return results;
    }

    public void setResults(List<Map<String, String>> results) {
        this.results = results;
    }
}
