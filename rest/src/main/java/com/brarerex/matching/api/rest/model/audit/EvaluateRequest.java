/*
 * Request body naming two records, each by a source number and an id, plus a session id and an
 * optional rule override. Its getters carry Swagger annotations marking the first five properties
 * required. Those annotations only document the API, and nothing in this class checks the values.
 * Fluent setters return this so a request can be built in one chain.
 */
package com.brarerex.matching.api.rest.model.audit;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class EvaluateRequest {
	@JsonProperty("recordSource1")
	private Integer recordSource1;
	@JsonProperty("recordId1")
	private String recordId1;
	@JsonProperty("recordSource2")
	private Integer recordSource2;
	@JsonProperty("recordId2")
	private String recordId2;
	/**
	 * Marked required like the four record fields; overrideRuleId is the only property without
	 * that marker.
	 */
	@JsonProperty("sessionId")
	private Integer sessionId;
	@JsonProperty("overrideRuleId")
	private Integer overrideRuleId;

	/**
	 * Jackson needs this no-argument constructor to create the object before it fills fields from
	 * the JSON body.
	 */
	public EvaluateRequest() {
	}


	/**
	 * Arguments run in field order: first record, second record, session, then override rule,
	 * which nothing here stops from being null.
	 */
	public EvaluateRequest(Integer recordSource1, String recordId1, Integer recordSource2, String recordId2, Integer sessionId, Integer overrideRuleId) {
		this.recordSource1 = recordSource1;
		this.recordId1 = recordId1;
		this.recordSource2 = recordSource2;
		this.recordId2 = recordId2;
		this.sessionId = sessionId;
		this.overrideRuleId = overrideRuleId;
	}

	public EvaluateRequest recordSource1(Integer recordSource1) {
		this.recordSource1 = recordSource1;
		return this;
	}

	/**
	 * Get recordSource1
	 * @return recordSource1
	 */
	@ApiModelProperty(required = true, value = "")
	public Integer getRecordSource1() {
		// Any field left out of the JSON stays null, since no defaults are set.
		return recordSource1;
	}

	public void setRecordSource1(Integer recordSource1) {
		this.recordSource1 = recordSource1;
	}

	public EvaluateRequest recordId1(String recordId1) {
		this.recordId1 = recordId1;
		return this;
	}

	/**
	 * Get recordId1
	 * @return recordId1
	 */
	@ApiModelProperty(required = true, value = "")
	public String getRecordId1() {
		return recordId1;
	}

	public void setRecordId1(String recordId1) {
		this.recordId1 = recordId1;
	}

	public EvaluateRequest recordSource2(Integer recordSource2) {
		this.recordSource2 = recordSource2;
		return this;
	}

	/**
	 * Get recordSource2
	 * @return recordSource2
	 */
	@ApiModelProperty(required = true, value = "")
	public Integer getRecordSource2() {
		return recordSource2;
	}

	public void setRecordSource2(Integer recordSource2) {
		this.recordSource2 = recordSource2;
	}

	public EvaluateRequest recordId2(String recordId2) {
		this.recordId2 = recordId2;
		return this;
	}

	/**
	 * Get recordId2
	 * @return recordId2
	 */
	@ApiModelProperty(required = true, value = "")
	public String getRecordId2() {
		return recordId2;
	}

	public void setRecordId2(String recordId2) {
		this.recordId2 = recordId2;
	}

	public EvaluateRequest sessionId(Integer sessionId) {
		this.sessionId = sessionId;
		return this;
	}

	/**
	 * Get sessionId
	 * @return sessionId
	 */
	@ApiModelProperty(required = true, value = "")
	public Integer getSessionId() {
		return sessionId;
	}

	public void setSessionId(Integer sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * No default is set, so an absent override stays null.
	 */
	public EvaluateRequest overrideRuleId(Integer overrideRuleId) {
		this.overrideRuleId = overrideRuleId;
		return this;
	}

	/**
	 * Get overrideRuleId
	 * @return overrideRuleId
	 */
	public Integer getOverrideRuleId() {
		return overrideRuleId;
	}

	public void setOverrideRuleId(Integer overrideRuleId) {
		this.overrideRuleId = overrideRuleId;
	}

}
