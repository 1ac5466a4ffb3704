/*
 * Describes the outcome of comparing two records, each named by a source number and an id, with
 * whether they matched, a cluster id and a list of per-entity-rule results. Each property has a
 * fluent setter that returns this for chaining, plus a plain getter and setter that Jackson binds
 * under the annotated JSON names.
 */
package com.brarerex.matching.api.rest.model.audit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class AuditResult {
	/**
	 * Source number and id together identify the first record, and the second pair below
	 * identifies the other one.
	 */
	@JsonProperty("recordSource1")
	private Integer recordSource1;
	@JsonProperty("recordId1")
	private String recordId1;
	@JsonProperty("recordSource2")
	private Integer recordSource2;
	@JsonProperty("recordId2")
	private String recordId2;
	/**
	 * Boxed types let these fields stay null when unset, so JSON shows null rather than false or
	 * zero.
	 */
	@JsonProperty("recordMatch")
	private Boolean recordMatch;
	@JsonProperty("clusterId")
	private Integer clusterId;
	/**
	 * Starts as an empty ArrayList so addResultsItem works on a new instance without calling
	 * results() first.
	 */
	@JsonProperty("results")
	private List<EntityRuleResult> results = new ArrayList<>();

	public AuditResult recordSource1(Integer recordSource1) {
		this.recordSource1 = recordSource1;
		return this;
	}

	/**
	 * Get recordSource1
	 * @return recordSource1
	 */
	public Integer getRecordSource1() {
		return recordSource1;
	}

	public void setRecordSource1(Integer recordSource1) {
		this.recordSource1 = recordSource1;
	}

	public AuditResult recordId1(String recordId1) {
		this.recordId1 = recordId1;
		return this;
	}

	/**
	 * Get recordId1
	 * @return recordId1
	 */
	public String getRecordId1() {
		return recordId1;
	}

	public void setRecordId1(String recordId1) {
		this.recordId1 = recordId1;
	}

	public AuditResult recordSource2(Integer recordSource2) {
		this.recordSource2 = recordSource2;
		return this;
	}

	/**
	 * Get recordSource2
	 * @return recordSource2
	 */
	public Integer getRecordSource2() {
		return recordSource2;
	}

	public void setRecordSource2(Integer recordSource2) {
		this.recordSource2 = recordSource2;
	}

	public AuditResult recordId2(String recordId2) {
		this.recordId2 = recordId2;
		return this;
	}

	/**
	 * Get recordId2
	 * @return recordId2
	 */
	public String getRecordId2() {
		return recordId2;
	}

	public void setRecordId2(String recordId2) {
		this.recordId2 = recordId2;
	}

	public AuditResult recordMatch(Boolean recordMatch) {
		this.recordMatch = recordMatch;
		return this;
	}

	/**
	 * Get recordMatch
	 * @return recordMatch
	 */
	public Boolean getRecordMatch() {
		return recordMatch;
	}

	public void setRecordMatch(Boolean recordMatch) {
		this.recordMatch = recordMatch;
	}

	public AuditResult clusterId(Integer clusterId) {
		this.clusterId = clusterId;
		return this;
	}

	/**
	 * Get clusterId
	 * @return clusterId
	 */
	public Integer getClusterId() {
		return clusterId;
	}

	public void setClusterId(Integer clusterId) {
		this.clusterId = clusterId;
	}

	/**
	 * Keeps the given list by reference, so later addResultsItem calls add to the caller's list,
	 * and passing null makes them throw.
	 */
	public AuditResult results(List<EntityRuleResult> results) {
		this.results = results;
		return this;
	}

	public AuditResult addResultsItem(EntityRuleResult resultsItem) {
		this.results.add(resultsItem);
		return this;
	}

	/**
	 * Get results
	 * @return results
	 */
	public List<EntityRuleResult> getResults() {
		return results;
	}

	/**
	 * Replaces the list by reference in the same way as results().
	 */
	public void setResults(List<EntityRuleResult> results) {
		this.results = results;
	}
}
