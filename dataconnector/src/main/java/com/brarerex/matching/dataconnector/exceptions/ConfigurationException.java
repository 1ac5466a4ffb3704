package com.brarerex.matching.dataconnector.exceptions;

import com.zalmeto.exception.SanitisedRuntimeException;

/**
 * ConfigurationException signals that a configuration is missing settings or holds settings that can not be used.
 * The exact nature of the problem should be explained in any associated error messages.
 */
public class ConfigurationException extends SanitisedRuntimeException {
    /**
     * Takes a message only, or a message plus the underlying failure so that the cause travels
     * with it.
     */
    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
