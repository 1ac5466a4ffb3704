package com.brarerex.matching.sessionlauncher.job;

import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;
import com.brarerex.matching.dataflow.easybatch.results.MatchJob;
import com.brarerex.matching.dataflow.easybatch.results.MatchingJobType;

import java.time.LocalDateTime;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Factory for creating new {@link MatchJob}.
 */
@Scope("singleton")
@Component
public class MatchJobFactory {

    /**
     * Creates new {@link MatchJob}.
     *
     * @param description the job's description.
     * @param sessionId   the job's sessionId.
     * @param matchJobType   the job's matching job type.
     * @param callbackUrl the EDQ url for the callback
     * @return a new job.
     */
    public MatchJob createMatchJob(String description, int sessionId, MatchingJobType matchJobType, String callbackUrl) {
        // Every new job starts PENDING with its creation time set. The job id stays unset here;
        // MatchingJobManager.addJob assigns it and writes it into this status.
        JobStatus status = new JobStatus();
        status.setState(JobState.PENDING);
        status.setCreateTime(LocalDateTime.now());
        status.setDescription(description);

        // Session id, job type and callback URL are held on the job, not on its status.
        MatchJob job = new MatchJob();
        job.setJobStatus(status);
        job.setSessionId(sessionId);
        job.setMatchJobType(matchJobType);
        job.setCallbackUrl(callbackUrl);
        return job;
    }

}
