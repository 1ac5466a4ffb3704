/*
 * Holds one theme rule's name, whether it matched, and the element rule results under it. This is
 * the lowest list level of the audit tree, below EntityRuleResult. The entries are
 * ElementRuleResult from the rule model package, not ElementRuleResults from this package. Fluent
 * setters return this for chaining.
 */
package com.brarerex.matching.api.rest.model.audit;

import com.brarerex.matching.api.rest.model.rule.ElementRuleResult;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ThemeRuleResult {
	@JsonProperty("themeRule")
	private String themeRule;
	@JsonProperty("themeMatch")
	private Boolean themeMatch;
	/**
	 * Begins empty so addElementResultsItem works on a new instance.
	 */
	@JsonProperty("elementResults")
	private List<ElementRuleResult> elementResults = new ArrayList<>();

	public ThemeRuleResult themeRule(String themeRule) {
		this.themeRule = themeRule;
		return this;
	}

	/**
	 * Get themeRule
	 * @return themeRule
	 */
	public String getThemeRule() {
		return themeRule;
	}

	public void setThemeRule(String themeRule) {
		this.themeRule = themeRule;
	}

	public ThemeRuleResult themeMatch(Boolean themeMatch) {
		this.themeMatch = themeMatch;
		return this;
	}

	/**
	 * Get themeMatch
	 * @return themeMatch
	 */
	public Boolean getThemeMatch() {
		return themeMatch;
	}

	public void setThemeMatch(Boolean themeMatch) {
		this.themeMatch = themeMatch;
	}

	/**
	 * Keeps the caller's list rather than a copy, and null here makes addElementResultsItem throw.
	 */
	public ThemeRuleResult elementResults(List<ElementRuleResult> elementResults) {
		this.elementResults = elementResults;
		return this;
	}

	public ThemeRuleResult addElementResultsItem(ElementRuleResult elementResultsItem) {
		this.elementResults.add(elementResultsItem);
		return this;
	}

	/**
	 * Get elementResults
	 * @return elementResults
	 */
	public List<ElementRuleResult> getElementResults() {
		return elementResults;
	}

	public void setElementResults(List<ElementRuleResult> elementResults) {
		this.elementResults = elementResults;
	}
}
