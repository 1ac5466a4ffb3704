package com.brarerex.matching.licensing;

import com.zalmeto.exception.SanitisedRuntimeException;

/**
 * Reports licensing problems, whether with the native library or with the Experian licensing itself,
 * with a message readable by the user.
 */
public class LicensingException extends SanitisedRuntimeException {

    /**
     * The message is shown to the user, so it should hold readable text only.
     */
    public LicensingException(final String message) {
        super(message);
    }

}
