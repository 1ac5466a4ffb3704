package com.brarerex.matching.licensing;

import java.util.Arrays;
import java.util.Optional;

/**
 * Definitive list of known licensing error codes.
 */
public enum LicensingError {
    /**
     * Standard file not found error code.
     */
    FILE_NOT_FOUND(-1010, "File not found."),
    /**
     * The licensing directory is invalid.
     */
    INVALID_DIRECTORY(-1028, "Invalid licensing directory \"%s\"."),
    /**
     * The edqlic.ini file is missing from the licensing directory.
     */
    EDQ_LIC_DOT_INI_NOT_FOUND(-1031, "Edqlic.ini file not found in \"%s\"."),
    /**
     * The update code is invalid.
     */
    UPDATE_CODE_INVALID(-1051, "Invalid update code."),
    /**
     * Feature not unlocked.
     */
    REQUIRES_NODE_LOCKED_FEATURE(-1064, "Feature not unlocked."),
    /**
     * Edqlickeys.ini is missing.
     */
    EDQ_LIC_KEYS_DOT_INI_NOT_FOUND(-11500, "Edqlickeys.ini file not found in \"%s\"."),
    /**
     * Provided key is invalid.
     */
    LICENSE_INVALID(-11501, "Invalid license key."),
    /**
     * Provided key is invalid.
     */
    LICENSE_INVALID2(1, "Invalid license key."),

    /**
     * Requires a loadable customer license.
     */
    LICENSE_NOT_FOUND(-11510, "License not found."),
    /**
     * SHA-256 Integrity breach.
     */
    HASH_INVALID(-100000, "Hash invalid.");

    /**
     * The error value from native licensing lib.
     */
    private final int errorCode;

    /**
     * Message for the related error code.
     */
    private final String errorMessage;

    /**
     * The constructor to bind the text message to the error code value.
     *
     * @param errorCode   The predefined error code value.
     * @param errorMessage   Supports the error code to support the licensing activity with additional context.
     */
    LicensingError(final int errorCode, final String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Gets the underlying code without exposing the internals.
     *
     * @return The associated error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the error details.
     *
     * @param errorCode             The error code returned by the licensing library.
     * @param licensingDirectory    The path to the licensing directory.
     * @return The error message.
     */
    public static String getErrorMessage(final int errorCode, final String licensingDirectory) {
        // Linear search for the first entry with this code; HASH_INVALID is produced by this Java
        // code, not the native library. A code not listed gives e.g. "Unknown error: -42".
        final Optional<LicensingError> licensingError =
                Arrays.stream(LicensingError.values())
                        .filter(lv -> lv.errorCode == errorCode)
                        .findFirst();

        return licensingError.isPresent()
                ? formatError(licensingError.get(), licensingDirectory) : "Unknown error: " + errorCode;
    }

    /**
     * Only messages holding %s take the directory: INVALID_DIRECTORY with "/opt/lic" gives Invalid
     * licensing directory "/opt/lic". A null directory is formatted as "null".
     */
    private static String formatError(final LicensingError error, final String licensingDirectory) {
        return error.errorMessage.contains("%s")
                ? String.format(error.errorMessage, licensingDirectory) :
                error.errorMessage;
    }
}
