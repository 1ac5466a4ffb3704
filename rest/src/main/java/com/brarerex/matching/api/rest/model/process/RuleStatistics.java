/*
 * Jackson-bound holder for a map from string keys to integer counts under JSON property
 * rulesPassed; it starts as an empty HashMap and the fluent methods return this for chaining.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Rule statistics
 */

public class RuleStatistics {
  @JsonProperty("rulesPassed")
  private Map<String, Integer> rulesPassed = new HashMap<>();

  public RuleStatistics rulesPassed(Map<String, Integer> rulesPassed) {
    this.rulesPassed = rulesPassed;
    return this;
  }

  /**
   * Puts into the map currently held, so a repeated key overwrites its earlier count.
   */
  public RuleStatistics putRulesPassedItem(String key, Integer rulesPassedItem) {
    this.rulesPassed.put(key, rulesPassedItem);
    return this;
  }

  /**
   * Get rulesPassed
   * @return rulesPassed
   */
  public Map<String, Integer> getRulesPassed() {
    return rulesPassed;
  }

  public void setRulesPassed(Map<String, Integer> rulesPassed) {
    this.rulesPassed = rulesPassed;
  }
}
