/*
 * Describes the outcome of one job for reporting. It holds the job ID and description, the start
 * and finish times, the dataOfReport timestamp, a transaction count, nested standardisation and
 * rule statistics, and the minimum, maximum and mean cluster sizes. Each property has a fluent
 * method that sets it and returns this, a getter and a void setter. Code can therefore build the
 * object in one chained expression, while bean-style callers use the getter and setter pair. JSON
 * keys come from the field annotations, and nothing is validated, so any property may be null.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class JobAuditSummary {

    @JsonProperty("jobId")
    private Integer jobId;
    @JsonProperty("description")
    private String description;
    /**
     * LocalDateTime has no zone or offset, so whoever sets and reads these times must agree on
     * which clock they refer to.
     */
    @JsonProperty("startTime")
    private LocalDateTime startTime;
    /**
     * Nothing checks that finishTime is not earlier than startTime.
     */
    @JsonProperty("finishTime")
    private LocalDateTime finishTime;
    @JsonProperty("dataOfReport")
    private LocalDateTime dataOfReport;
    /**
     * BigDecimal keeps the count free of any primitive range limit.
     */
    @JsonProperty("numberOfTransactions")
    private BigDecimal numberOfTransactions;
    /**
     * The nested statistics objects are held by reference and written inline under their own keys.
     */
    @JsonProperty("standardisationStatistics")
    private StandardisationStatistics standardisationStatistics;
    @JsonProperty("ruleStatistics")
    private RuleStatistics ruleStatistics;
    @JsonProperty("minClusterSize")
    private Integer minClusterSize;
    @JsonProperty("maxClusterSize")
    private Integer maxClusterSize;
    /**
     * The mean is stored as an Integer, so any fraction has to be dropped or rounded by whoever
     * sets it. For example, cluster sizes 1, 2 and 2 average 1.67 but can only be stored as 1 or
     * 2.
     */
    @JsonProperty("meanClusterSize")
    private Integer meanClusterSize;

    /**
     * Fluent form, e.g. new JobAuditSummary().jobId(7).description("run").startTime(t) builds the
     * object in one expression.
     */
    public JobAuditSummary jobId(Integer jobId) {
        this.jobId = jobId;
        return this;
    }

    public Integer getJobId() {
        return this.jobId;
    }

    /**
     * A void setter kept alongside the fluent one for callers that expect a JavaBeans-style
     * setter; both assign the same field.
     */
    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public JobAuditSummary description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JobAuditSummary startTime(LocalDateTime startTime) {
        this.startTime = startTime;
        return this;
    }

    public LocalDateTime getStartTime() {
        return this.startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public JobAuditSummary finishTime(LocalDateTime finishTime) {
        this.finishTime = finishTime;
        return this;
    }

    public LocalDateTime getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(LocalDateTime finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Both this method and setDataOfReport write the field serialised under the key
     * "dataOfReport".
     */
    public JobAuditSummary dataOfReport(LocalDateTime dataOfReport) {
        this.dataOfReport = dataOfReport;
        return this;
    }

    public LocalDateTime getDataOfReport() {
        return this.dataOfReport;
    }

    public void setDataOfReport(LocalDateTime dataOfReport) {
        this.dataOfReport = dataOfReport;
    }

    public JobAuditSummary numberOfTransactions(BigDecimal numberOfTransactions) {
        this.numberOfTransactions = numberOfTransactions;
        return this;
    }

    public BigDecimal getNumberOfTransactions() {
        return this.numberOfTransactions;
    }

    public void setNumberOfTransactions(BigDecimal numberOfTransactions) {
        this.numberOfTransactions = numberOfTransactions;
    }

    public JobAuditSummary standardisationStatistics(StandardisationStatistics standardisationStatistics) {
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

    public JobAuditSummary ruleStatistics(RuleStatistics ruleStatistics) {
        this.ruleStatistics = ruleStatistics;
        return this;
    }

    public RuleStatistics getRuleStatistics() {
        return this.ruleStatistics;
    }

    public void setRuleStatistics(RuleStatistics ruleStatistics) {
        this.ruleStatistics = ruleStatistics;
    }

    public JobAuditSummary minClusterSize(Integer minClusterSize) {
        this.minClusterSize = minClusterSize;
        return this;
    }

    public Integer getMinClusterSize() {
        return this.minClusterSize;
    }

    public void setMinClusterSize(Integer minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    public JobAuditSummary maxClusterSize(Integer maxClusterSize) {
        this.maxClusterSize = maxClusterSize;
        return this;
    }

    public Integer getMaxClusterSize() {
        return this.maxClusterSize;
    }

    public void setMaxClusterSize(Integer maxClusterSize) {
        this.maxClusterSize = maxClusterSize;
    }

    public JobAuditSummary meanClusterSize(Integer meanClusterSize) {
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
