/*
 * Holds one element rule's name, its score and whether it matched, with fluent setters returning
 * this and plain accessors for JSON binding. ThemeRuleResult lists ElementRuleResult from the rule
 * package, not this class.
 */
package com.brarerex.matching.api.rest.model.audit;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ElementRuleResults {
	@JsonProperty("elementRule")
	private String elementRule;
	/**
	 * Integer rather than int, so an unset score is written as null instead of 0.
	 */
	@JsonProperty("elementScore")
	private Integer elementScore;
	@JsonProperty("elementMatch")
	private Boolean elementMatch;

	public ElementRuleResults elementRule(String elementRule) {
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

	public ElementRuleResults elementScore(Integer elementScore) {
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

	/**
	 * The match flag is set separately from the score, and nothing here derives one from the
	 * other.
	 */
	public ElementRuleResults elementMatch(Boolean elementMatch) {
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
