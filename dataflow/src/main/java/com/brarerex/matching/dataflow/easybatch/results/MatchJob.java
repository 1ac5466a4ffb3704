package com.brarerex.matching.dataflow.easybatch.results;

import java.util.Objects;

/**
 * Mutable holder for a job's status, session id, type and callback URL; fields start as null, or 0
 * for sessionId.
 */
public class MatchJob {
  private JobStatus jobStatus;
  private int sessionId;
  private MatchingJobType matchJobType;
  private String callbackUrl;

  /**
   * Gets the JobStatus from this {@code POJO} object
   *
   * @return A {@link JobStatus} object
   */
  public JobStatus getJobStatus() {
    return this.jobStatus;
  }

  /**
   * Sets the {@link JobStatus} for this {@code POJO} object
   *
   * @param jobStatus - The job status
   */
  public void setJobStatus(JobStatus jobStatus) {
    this.jobStatus = jobStatus;
  }

  /**
   * Gets the Session ID from this {@code POJO} object
   *
   * @return An int - representing the Session ID
   */
  public int getSessionId() {
    return this.sessionId;
  }

  /**
   * Sets the Session ID for this {@code POJO} object
   *
   * @param sessionId - The session ID
   */
  public void setSessionId(int sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * Gets the Job type from this {@code POJO} object
   *
   * @return A {@code MatchingJobType} object
   */
  public MatchingJobType getMatchJobType() {
    return this.matchJobType;
  }

  /**
   * Sets the Job Type for this {@code POJO} object
   *
   * @param matchJobType - The job type
   */
  public void setMatchJobType(MatchingJobType matchJobType) {
    this.matchJobType = matchJobType;
  }

  /**
   * Gets the Callback URL from this {@code POJO} object
   *
   * @return A String - The Call Back URL
   */
  public String getCallbackUrl() {
    return this.callbackUrl;
  }

  /**
   * Sets the Callback URL for this {@code POJO} object.
   *
   * @param callbackUrl
   */
  public void setCallbackUrl(String callbackUrl) {
    this.callbackUrl = callbackUrl;
  }

  @Override
  public String toString() {
    return "MatchJob{" +
        "jobStatus=" + jobStatus +
        ", sessionId=" + sessionId +
        ", matchjobType=" + matchJobType +
        ", callbackUrl='" + callbackUrl + '\'' +
        '}';
  }

  /**
   * Equality and hash both use all four fields, so changing any field of an instance stored in a
   * hash set or used as a map key changes its hash.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    MatchJob matchJob = (MatchJob) o;
    // sessionId is autoboxed for Objects.equals, which compares values, not identity.
    return Objects.equals(jobStatus, matchJob.jobStatus) &&
        Objects.equals(sessionId, matchJob.sessionId) &&
        Objects.equals(matchJobType, matchJob.matchJobType) &&
        Objects.equals(callbackUrl, matchJob.callbackUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hash(jobStatus, sessionId, matchJobType, callbackUrl);
  }
}
