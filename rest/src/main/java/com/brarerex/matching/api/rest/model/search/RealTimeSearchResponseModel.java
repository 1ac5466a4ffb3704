/*
 * Response body for a real-time search: a list of RealTimeRecordResponse entries, each pairing a
 * record as a string-to-string map with a MatchLevel status. equals and hashCode on both classes
 * compare by content, so two responses are equal when their result lists hold equal entries in the
 * same order.
 */
package com.brarerex.matching.api.rest.model.search;

import com.brarerex.matching.common.MatchLevel;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Real-time search response model
 *
 */
public class RealTimeSearchResponseModel {

    /**
     * Starts as an empty list so a response built with the no-argument constructor serialises
     * results as [] rather than null.
     */
    @JsonProperty("results")
    private List<RealTimeRecordResponse> results = new ArrayList<>();

    public RealTimeSearchResponseModel() {

    }

    /**
     * Stores the caller's list itself; passing null makes results null.
     */
    public RealTimeSearchResponseModel(List<RealTimeRecordResponse> results) {
        this.results = results;
    }

    /**
     * An array containing the results of a real-time search request.
     *
     * @return The results of the real-time search request.
     */
    @ApiModelProperty(value = "The results of a real-time search request.")
    public List<RealTimeRecordResponse> getResults() {
        return results;
    }

    public void setResults(List<RealTimeRecordResponse> results) {
        this.results = results;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RealTimeSearchResponseModel that = (RealTimeSearchResponseModel) o;
        return Objects.equals(results, that.results);
    }

    @Override
    public int hashCode() {
        return Objects.hash(results);
    }

    public static class RealTimeRecordResponse {

        @JsonProperty("record")
        private Map<String, String> record;

        @JsonProperty("matchStatus")
        private MatchLevel matchStatus;

        public RealTimeRecordResponse() {

        }

        public RealTimeRecordResponse(Map<String, String> record, MatchLevel matchStatus) {
            this.record = record;
            this.matchStatus = matchStatus;
        }

        /**
         * The record returned as a result of the real-time search.
         * @return The record returned.
         */
        @ApiModelProperty(value = "The record returned.")
        public Map<String, String> getRecord() {
            return record;
        }

        /**
         * The status of the match.
         * @return The match status.
         */
        @ApiModelProperty(value = "The status of the match.")
        public MatchLevel getMatchStatus() {
            return matchStatus;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RealTimeRecordResponse that = (RealTimeRecordResponse) o;
            // Map equality ignores key order, so two entries with the same key-value pairs and the
            // same matchStatus are equal; hashCode uses the same two fields to stay consistent.
            return Objects.equals(record, that.record) && matchStatus == that.matchStatus;
        }

        @Override
        public int hashCode() {
            return Objects.hash(record, matchStatus);
        }
    }
}
