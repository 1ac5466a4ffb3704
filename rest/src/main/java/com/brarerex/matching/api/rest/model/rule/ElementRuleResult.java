/*
 * Carries one element rule outcome (a rule name, an integer score and a match flag) as JSON
 * properties elementRule, elementScore and elementMatch. Each field has a getter, a plain setter
 * and a fluent setter returning this, so a result can be built as new
 * ElementRuleResult().elementRule(r).elementScore(s).elementMatch(m).
 */
package com.brarerex.matching.api.rest.model.rule;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Element rule result
 */

public class ElementRuleResult {
  @JsonProperty("elementRule")
  private String elementRule;

  /**
   * Boxed Integer and Boolean stay null until set, so an absent score or flag is distinct from 0
   * or false.
   */
  @JsonProperty("elementScore")
  private Integer elementScore;

  @JsonProperty("elementMatch")
  private Boolean elementMatch;

  public ElementRuleResult elementRule(String elementRule) {
    this.elementRule = elementRule;
    return this;
  }

  /**
   * Get elementRule
   * @return elementRule
   */
  public String getElementRule() {
    return elementRule;
  }

  public void setElementRule(String elementRule) {
    this.elementRule = elementRule;
  }

  public ElementRuleResult elementScore(Integer elementScore) {
    this.elementScore = elementScore;
    return this;
  }

  /**
   * Get elementScore
   * @return elementScore
   */
  public Integer getElementScore() {
    return elementScore;
  }

  public void setElementScore(Integer elementScore) {
    this.elementScore = elementScore;
  }

  public ElementRuleResult elementMatch(Boolean elementMatch) {
    this.elementMatch = elementMatch;
    return this;
  }

  /**
   * Get elementMatch
   * @return elementMatch
   */
  public Boolean getElementMatch() {
    return elementMatch;
  }

  public void setElementMatch(Boolean elementMatch) {
    this.elementMatch = elementMatch;
  }
}
