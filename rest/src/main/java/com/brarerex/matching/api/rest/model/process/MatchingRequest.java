/*
 * Describes a matching run. It holds a description, a list of data source configuration IDs, match
 * and output configuration IDs, a RuleConfigModel of rules and a callback URI. The ID list starts
 * as an empty ArrayList, so addDataSourceConfigIdsItem works on a fresh instance. The chained
 * dataSourceConfigIds method and setDataSourceConfigIds replace that list with the one passed in.
 * All properties serialise under the JSON keys on the fields.
 */
package com.brarerex.matching.api.rest.model.process;

import com.brarerex.matching.api.rest.model.rule.RuleConfigModel;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class MatchingRequest {

    @JsonProperty("description")
    private String description;
    /**
     * Because the list starts non-null, a request built in code with no IDs serialises as []
     * rather than null.
     */
    @JsonProperty("dataSourceConfigIds")
    private List<Integer> dataSourceConfigIds = new ArrayList<>();
    @JsonProperty("matchConfigId")
    private Integer matchConfigId;
    @JsonProperty("outputConfigId")
    private Integer outputConfigId;
    @JsonProperty("rules")
    private RuleConfigModel rules;
    @JsonProperty("callbackUri")
    private String callbackUri;

    public MatchingRequest description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the caller's list itself, not a copy. Later add calls therefore also change the
     * caller's list, and a list that rejects add would make addDataSourceConfigIdsItem fail.
     */
    public MatchingRequest dataSourceConfigIds(
            List<Integer> dataSourceConfigIds) {
        this.dataSourceConfigIds = dataSourceConfigIds;
        return this;
    }

    /**
     * Appends to whichever list is currently held and keeps duplicates, so adding 4 twice gives
     * [4, 4].
     */
    public MatchingRequest addDataSourceConfigIdsItem(Integer dataSourceConfigIdsItem) {
        this.dataSourceConfigIds.add(dataSourceConfigIdsItem);
        return this;
    }

    public List<Integer> getDataSourceConfigIds() {
        return this.dataSourceConfigIds;
    }

    public void setDataSourceConfigIds(List<Integer> dataSourceConfigIds) {
        this.dataSourceConfigIds = dataSourceConfigIds;
    }

    public MatchingRequest matchConfigId(Integer matchConfigId) {
        this.matchConfigId = matchConfigId;
        return this;
    }

    public Integer getMatchConfigId() {
        return this.matchConfigId;
    }

    public void setMatchConfigId(Integer matchConfigId) {
        this.matchConfigId = matchConfigId;
    }

    public MatchingRequest outputConfigId(Integer outputConfigId) {
        this.outputConfigId = outputConfigId;
        return this;
    }

    public Integer getOutputConfigId() {
        return this.outputConfigId;
    }

    public void setOutputConfigId(Integer outputConfigId) {
        this.outputConfigId = outputConfigId;
    }

    /**
     * The rule model is held by reference and written out nested under the key "rules".
     */
    public MatchingRequest rules(RuleConfigModel rules) {
        this.rules = rules;
        return this;
    }

    public RuleConfigModel getRules() {
        return this.rules;
    }

    public void setRules(RuleConfigModel rules) {
        this.rules = rules;
    }

    /**
     * The callback URI is stored as a plain String with no format check.
     */
    public MatchingRequest callbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
        return this;
    }

    public String getCallbackUri() {
        return this.callbackUri;
    }

    public void setCallbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
    }
}
