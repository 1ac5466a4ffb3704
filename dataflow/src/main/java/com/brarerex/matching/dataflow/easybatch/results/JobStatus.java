package com.brarerex.matching.dataflow.easybatch.results;

import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;

import java.time.LocalDateTime;

/**
 * Status of a matching job, as reported to clients and callbacks. The running session is kept
 * for cancelling only: it has no getter, so it is not serialised.
 */
public class JobStatus {
    private Integer jobId;
    private String description;
    private JobState state;
    private String message;
    private float progress;
    private LocalDateTime createTime;
    private LocalDateTime startTime;
    private LocalDateTime finishTime;
    private transient AbstractSession session;

    public Integer getJobId() {
        return this.jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JobState getState() {
        return this.state;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getProgress() {
        return this.progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public LocalDateTime getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getStartTime() {
        return this.startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(LocalDateTime finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Gets the running session. Named so that it is not read as a bean property.
     *
     * @return the session, or null when none is running.
     */
    public AbstractSession retrieveSession() {
        return this.session;
    }

    public void setSession(AbstractSession session) {
        this.session = session;
    }

    @Override
    public String toString() {
        return "JobStatus{" +
            "jobId=" + jobId +
            ", description='" + description + '\'' +
            ", state=" + state +
            ", message='" + message + '\'' +
            ", progress=" + progress +
            ", createTime=" + createTime +
            ", startTime=" + startTime +
            ", finishTime=" + finishTime +
            '}';
    }
}
