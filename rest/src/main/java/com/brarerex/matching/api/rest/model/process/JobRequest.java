/*
 * A common contract for job requests: a session ID, a description and a callback URI, each with a
 * getter and setter.
 */
package com.brarerex.matching.api.rest.model.process;

public interface JobRequest {

    Integer getSessionId();

    void setSessionId(Integer sessionId);

    String getDescription();

    void setDescription(String description);

    String getCallbackUri();

    void setCallbackUri(String callbackUri);
}
