package com.brarerex.matching.dataflow.easybatch.results;

/**
 * Set of possible states in the application.
 */

public enum JobState {
  /**
   * Each state carries a fixed message, returned by getMessage().
   */
  PENDING("Job Queued."), //The job has been accepted and is waiting to execute
  RUNNING("Job Running."), //The job is in the process of running
  FINISHED("Job Complete."), //Job has completed
  FAILED("Job Failed."), //Job has failed due to error
  CANCELLED("Job Cancelled."); //Job has been cancelled

  /**
   * Set once per constant at declaration and never changed.
   */
  private final String message;

  JobState(String message) {
    this.message = message;
  }

  /**
   * Returns the set message for this {@code state}
   *
   * @return A {@code String} - The message set for {@code state}
   */
  public String getMessage() {
    return this.message;
  }
}
