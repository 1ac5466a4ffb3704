/*
 * Holds a job's results: its ID, description, start and finish times, the dataOfReport timestamp,
 * a transaction count, nested standardisation and rule statistics, and the minimum, maximum and
 * mean cluster sizes. It uses the same properties and JSON keys as JobAuditSummary, but the two
 * classes are independent, so a change to one does not carry over to the other. Each property can
 * be set with a chained method that returns this or with a void setter, and read with a getter. No
 * value is checked, so any may be null.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class JobSummary {

    @JsonProperty("jobId")
    private Integer jobId;
    @JsonProperty("description")
    private String description;
    /**
     * These are plain LocalDateTime values with no offset, so the times are read on whatever clock
     * the producer used.
     */
    @JsonProperty("startTime")
    private LocalDateTime startTime;
    @JsonProperty("finishTime")
    private LocalDateTime finishTime;
    @JsonProperty("dataOfReport")
    private LocalDateTime dataOfReport;
    /**
     * The count is a BigDecimal, so it has no fixed upper bound.
     */
    @JsonProperty("numberOfTransactions")
    private BigDecimal numberOfTransactions;
    @JsonProperty("standardisationStatistics")
    private StandardisationStatistics standardisationStatistics;
    @JsonProperty("ruleStatistics")
    private RuleStatistics ruleStatistics;
    @JsonProperty("minClusterSize")
    private Integer minClusterSize;
    @JsonProperty("maxClusterSize")
    private Integer maxClusterSize;
    /**
     * Stored as a whole number, so the mean of sizes 2 and 3 (2.5) must be cut to 2 or 3 before it
     * is set here.
     */
    @JsonProperty("meanClusterSize")
    private Integer meanClusterSize;

    /**
     * Chaining form, e.g. new JobSummary().jobId(12).minClusterSize(1).maxClusterSize(9).
     */
    public JobSummary jobId(Integer jobId) {
        this.jobId = jobId;
        return this;
    }

    public Integer getJobId() {
        return this.jobId;
    }

    /**
     * Writes the same field as the chained method, but returns nothing.
     */
    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public JobSummary description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JobSummary startTime(LocalDateTime startTime) {
        this.startTime = startTime;
        return this;
    }

    public LocalDateTime getStartTime() {
        return this.startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public JobSummary finishTime(LocalDateTime finishTime) {
        this.finishTime = finishTime;
        return this;
    }

    public LocalDateTime getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(LocalDateTime finishTime) {
        this.finishTime = finishTime;
    }

    public JobSummary dataOfReport(LocalDateTime dataOfReport) {
        this.dataOfReport = dataOfReport;
        return this;
    }

    public LocalDateTime getDataOfReport() {
        return this.dataOfReport;
    }

    public void setDataOfReport(LocalDateTime dataOfReport) {
        this.dataOfReport = dataOfReport;
    }

    public JobSummary numberOfTransactions(BigDecimal numberOfTransactions) {
        this.numberOfTransactions = numberOfTransactions;
        return this;
    }

    public BigDecimal getNumberOfTransactions() {
        return this.numberOfTransactions;
    }

    public void setNumberOfTransactions(BigDecimal numberOfTransactions) {
        this.numberOfTransactions = numberOfTransactions;
    }

    /**
     * The nested object is stored by reference, so later changes to it show in this summary.
     */
    public JobSummary standardisationStatistics(StandardisationStatistics standardisationStatistics) {
        this.standardisationStatistics = standardisationStatistics;
        return this;
    }

    public StandardisationStatistics getStandardisationStatistics() {
        return this.standardisationStatistics;
    }

    public void setStandardisationStatistics(
            StandardisationStatistics standardisationStatistics) {
        this.standardisationStatistics = standardisationStatistics;
    }

    public JobSummary ruleStatistics(RuleStatistics ruleStatistics) {
        this.ruleStatistics = ruleStatistics;
        return this;
    }

    public RuleStatistics getRuleStatistics() {
        return this.ruleStatistics;
    }

    public void setRuleStatistics(RuleStatistics ruleStatistics) {
        this.ruleStatistics = ruleStatistics;
    }

    public JobSummary minClusterSize(Integer minClusterSize) {
        this.minClusterSize = minClusterSize;
        return this;
    }

    public Integer getMinClusterSize() {
        return this.minClusterSize;
    }

    public void setMinClusterSize(Integer minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    public JobSummary maxClusterSize(Integer maxClusterSize) {
        this.maxClusterSize = maxClusterSize;
        return this;
    }

    public Integer getMaxClusterSize() {
        return this.maxClusterSize;
    }

    public void setMaxClusterSize(Integer maxClusterSize) {
        this.maxClusterSize = maxClusterSize;
    }

    public JobSummary meanClusterSize(Integer meanClusterSize) {
        this.meanClusterSize = meanClusterSize;
        return this;
    }

    public Integer getMeanClusterSize() {
        return this.meanClusterSize;
    }

    public void setMeanClusterSize(Integer meanClusterSize) {
        this.meanClusterSize = meanClusterSize;
    }
}
