/*
 * Unchecked exception for invalid configuration that passes only a message to its parent runtime
 * exception type.
 */
package com.brarerex.matching.components;

import com.zalmeto.exception.SanitisedRuntimeException;

public class InvalidConfigurationException extends SanitisedRuntimeException {
    public InvalidConfigurationException(String message){
        super(message);
    }
}
