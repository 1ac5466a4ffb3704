package com.brarerex.matching.dataflow.easybatch.types;

import com.brarerex.matching.dataflow.easybatch.results.JobState;

/**
 * The result of running a matching session: its final state and, when it failed, the reason.
 */
public class MatchSessionResult {

    private final JobState state;

    private final String message;

    /**
     * Instantiates a result without a message.
     *
     * @param state the final state.
     */
    public MatchSessionResult(final JobState state) {
        this(state, null);
    }

    /**
     * Instantiates a result.
     *
     * @param state   the final state.
     * @param message the reason for the state.
     */
    public MatchSessionResult(final JobState state, final String message) {
        this.state = state;
        this.message = message;
    }

    public JobState getState() {
        return this.state;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        return "MatchSessionResult{state=" + state + ", message='" + message + "'}";
    }
}
