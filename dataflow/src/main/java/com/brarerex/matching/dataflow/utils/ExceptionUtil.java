package com.brarerex.matching.dataflow.utils;

/**
 * Utility methods for {@link java.lang.Throwable}s.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Get the error message representing the root cause of {@code e}.
     *
     * @param e the throwable
     * @return the message
     */
    public static String getRootCauseMessage(final Throwable e) {
        // e must not be null.
        Throwable result = e;
        Throwable cause = result.getCause();

        // The identity check stops on a throwable that names itself as its cause.
        while (cause != null && result != cause) {
            result = cause;
            cause = result.getCause();
        }

        // May be null if the root cause has no message.
        return result.getMessage();
    }

}
