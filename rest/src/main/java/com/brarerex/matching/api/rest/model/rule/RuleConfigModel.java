/*
 * Request and response body for a ruleset: an ID, a description, the rules text and a
 * RulesetVersion, implementing ConfigModel so generic config code can read and write the ID and
 * description. Jackson maps the fields through their @JsonProperty names, and the Swagger
 * annotations on the getters document the API shape.
 */
package com.brarerex.matching.api.rest.model.rule;

import com.brarerex.matching.api.rest.model.data.ConfigModel;
import com.brarerex.matching.rulesEngine.engine.RulesetVersion;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Rule resource config model
 *
 */
public class RuleConfigModel implements ConfigModel {

    /**
     * The Java name configId is exposed in JSON as ruleSetId, so clients send and receive
     * ruleSetId while ConfigModel callers use getConfigId and setConfigId.
     */
    @JsonProperty("ruleSetId")
    private Integer configId;

    @JsonProperty("description")
    private String description;

    @JsonProperty("rules")
    private String rules;

    @JsonProperty("ruleVersion")
    private RulesetVersion ruleVersion;

    /**
     * No-argument constructor lets Jackson create an instance before filling fields from JSON.
     */
    public RuleConfigModel() {
    }

    /**
     * Assigns all four fields as given, with no null checks.
     */
    public RuleConfigModel(Integer configId, String description, String rules, RulesetVersion ruleVersion) {
        this.configId = configId;
        this.description = description;
        this.rules = rules;
        this.ruleVersion = ruleVersion;
    }

    /**
     * Set configId
     * @param configId configId
     * @return the model
     */
    public RuleConfigModel configId(Integer configId) {
        this.configId = configId;
        return this;
    }

    /**
     * Get configId
     * @return configId
     */
    @Override
    @ApiModelProperty(value = "Ruleset ID returned by the API.", readOnly = true)
    public Integer getConfigId() {
        return configId;
    }

    @Override
    public void setConfigId(Integer configId) {
        this.configId = configId;
    }

    public RuleConfigModel description(String description) {
        this.description = description;
        return this;
    }

    /**
     * Get description
     * @return description
     */
    @Override
    @ApiModelProperty(value = "Description of the ruleset.")
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Fluent setter for the rules string, which the API docs describe as JSON-escaped; no parsing
     * or validation happens here.
     */
    public RuleConfigModel rules(String rules) {
        this.rules = rules;
        return this;
    }

    /**
     * Get rules
     * @return rules
     */
    @ApiModelProperty(value = "A JSON-escaped string containing the rules.")
    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    @ApiModelProperty(value = "Rule version.")
    public RulesetVersion getRuleVersion() {
        return ruleVersion;
    }

    public void setRuleVersion(RulesetVersion ruleVersion) {
        this.ruleVersion = ruleVersion;
    }
}
