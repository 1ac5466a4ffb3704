/*
 * Holds one entity rule's name, its overall result and the theme rule results beneath it. This is
 * the middle level of the tree AuditResult, EntityRuleResult, ThemeRuleResult. Setters come in a
 * fluent form returning this and a plain form for JSON binding.
 */
package com.brarerex.matching.api.rest.model.audit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class EntityRuleResult {
	@JsonProperty("entityRule")
	private String entityRule;
	@JsonProperty("entityResult")
	private Boolean entityResult;
	/**
	 * Begins empty so addThemeResultsItem can be called on a new instance.
	 */
	@JsonProperty("themeResults")
	private List<ThemeRuleResult> themeResults = new ArrayList<>();

	public EntityRuleResult entityRule(String entityRule) {
		this.entityRule = entityRule;
		return this;
	}

	/**
	 * Get entityRule
	 * @return entityRule
	 */
	public String getEntityRule() {
		return entityRule;
	}

	public void setEntityRule(String entityRule) {
		this.entityRule = entityRule;
	}

	public EntityRuleResult entityResult(Boolean entityResult) {
		this.entityResult = entityResult;
		return this;
	}

	/**
	 * Get entityResult
	 * @return entityResult
	 */
	public Boolean getEntityResult() {
		return entityResult;
	}

	public void setEntityResult(Boolean entityResult) {
		this.entityResult = entityResult;
	}

	/**
	 * Stores the given list itself, so later additions go into the caller's list, and null here
	 * makes addThemeResultsItem throw.
	 */
	public EntityRuleResult themeResults(List<ThemeRuleResult> themeResults) {
		this.themeResults = themeResults;
		return this;
	}

	public EntityRuleResult addThemeResultsItem(ThemeRuleResult themeResultsItem) {
		this.themeResults.add(themeResultsItem);
		return this;
	}

	/**
	 * Get themeResults
	 * @return themeResults
	 */
	public List<ThemeRuleResult> getThemeResults() {
		return themeResults;
	}

	public void setThemeResults(List<ThemeRuleResult> themeResults) {
		this.themeResults = themeResults;
	}
}
