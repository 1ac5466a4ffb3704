package com.brarerex.matching.rulesEngine.engine.exceptions;

import com.zalmeto.exception.SanitisedException;

/**
 * Generic exception for issues when trying to use the rules engine.
 */
public class RulesEngineException extends SanitisedException {

    /**
     * Keeps the cause so the underlying stack trace stays attached.
     */
    public RulesEngineException(String message, Throwable cause) {
        super(message, cause);
    }

}
