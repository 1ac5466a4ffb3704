/*
 * Wraps an SLF4J logger and rewrites the parameters of the parameterised trace, debug, info, warn
 * and error calls through LogSanitiser before delegating. This stops a value that contains CR or
 * LF from starting a fake log line. Each override first checks the delegate's level, then
 * sanitises, then calls the same-level method on the logger held by LoggerWrapper. The format
 * string, and any call form not overridden here such as a plain message, reach LoggerWrapper
 * unchanged.
 */
package com.zalmeto.logger;

import com.zalmeto.sanitise.LogSanitiser;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.ext.LoggerWrapper;

/**
 * Decorator for {@link Logger} that sanitises format arguments to prevent log injection
 */
public class SecureLogger extends LoggerWrapper {

    /**
     * A per-instance sanitiser with no state, so concurrent logging calls can share it.
     */
    private LogSanitiser sanitiser = new LogSanitiser();

    /**
     * Package-private, so callers outside this package get instances from LoggerFactory, which
     * supplies the logger name as fqcn.
     */
    SecureLogger(Logger logger, String fqcn) {
        super(logger, fqcn);
    }

    /* ---------------- Trace ---------------- */

    @Override
    public void trace(String format, Object arg) {
        // Checking the level first skips the toString call and the regex replace when trace is
        // off.
        if (isTraceEnabled()) {
            // This resolves to sanitise(Object). A value comes back as its toString with each CR
            // LF, CR or LF replaced, so "a\r\nb" becomes "a[newline]b", while a Throwable is
            // passed back as is.
            logger.trace(format, sanitiser.sanitise(arg));
        }
    }

    /**
     * Both values go through the varargs sanitise, which returns an Object[], so the delegate's
     * varargs trace is the one invoked.
     */
    public void trace(String format, Object arg1, Object arg2) {
        if (isTraceEnabled()) {
            logger.trace(format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void trace(String format, Object... argArray) {
        if (isTraceEnabled()) {
            // This resolves to sanitise(Object...), which maps each element through
            // sanitise(Object); a null array stays null.
            logger.trace(format, sanitiser.sanitise(argArray));
        }
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        if (isTraceEnabled()) {
            logger.trace(marker, format, sanitiser.sanitise(arg));
        }
    }

    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        if (isTraceEnabled()) {
            logger.trace(marker, format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void trace(Marker marker, String format, Object... argArray) {
        if (isTraceEnabled()) {
            logger.trace(marker, format, sanitiser.sanitise(argArray));
        }
    }


    /* ---------------- Debug ---------------- */

    @Override
    public void debug(String format, Object arg) {
        // The debug overloads follow the trace pattern exactly, differing only in the level check
        // and the delegate method.
        if (isDebugEnabled()) {
            logger.debug(format, sanitiser.sanitise(arg));
        }
    }

    public void debug(String format, Object arg1, Object arg2) {
        if (isDebugEnabled()) {
            logger.debug(format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void debug(String format, Object... argArray) {
        if (isDebugEnabled()) {
            logger.debug(format, sanitiser.sanitise(argArray));
        }
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        if (isDebugEnabled()) {
            logger.debug(marker, format, sanitiser.sanitise(arg));
        }
    }

    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        if (isDebugEnabled()) {
            logger.debug(marker, format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void debug(Marker marker, String format, Object... argArray) {
        if (isDebugEnabled()) {
            logger.debug(marker, format, sanitiser.sanitise(argArray));
        }
    }


    /* ---------------- Info ---------------- */

    @Override
    public void info(String format, Object arg) {
        // A null argument stays null after sanitising, so the delegate sees the same null it would
        // have received unwrapped.
        if (isInfoEnabled()) {
            logger.info(format, sanitiser.sanitise(arg));
        }
    }

    public void info(String format, Object arg1, Object arg2) {
        if (isInfoEnabled()) {
            logger.info(format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void info(String format, Object... argArray) {
        if (isInfoEnabled()) {
            logger.info(format, sanitiser.sanitise(argArray));
        }
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        if (isInfoEnabled()) {
            logger.info(marker, format, sanitiser.sanitise(arg));
        }
    }

    public void info(Marker marker, String format, Object arg1, Object arg2) {
        if (isInfoEnabled()) {
            logger.info(marker, format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void info(Marker marker, String format, Object... argArray) {
        if (isInfoEnabled()) {
            logger.info(marker, format, sanitiser.sanitise(argArray));
        }
    }


    /* ---------------- Warn ---------------- */

    @Override
    public void warn(String format, Object arg) {
        // Values that are not Strings, such as numbers, are turned into strings here, so the
        // delegate gets text rather than the original object.
        if (isWarnEnabled()) {
            logger.warn(format, sanitiser.sanitise(arg));
        }
    }

    public void warn(String format, Object arg1, Object arg2) {
        if (isWarnEnabled()) {
            logger.warn(format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void warn(String format, Object... argArray) {
        if (isWarnEnabled()) {
            logger.warn(format, sanitiser.sanitise(argArray));
        }
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        if (isWarnEnabled()) {
            logger.warn(marker, format, sanitiser.sanitise(arg));
        }
    }

    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        if (isWarnEnabled()) {
            logger.warn(marker, format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void warn(Marker marker, String format, Object... argArray) {
        if (isWarnEnabled()) {
            logger.warn(marker, format, sanitiser.sanitise(argArray));
        }
    }


    /* ---------------- Error ---------------- */

    @Override
    public void error(String format, Object arg) {
        // A lone Throwable argument is returned as is by the sanitiser, so the delegate still
        // receives the exception object itself.
        if (isErrorEnabled()) {
            logger.error(format, sanitiser.sanitise(arg));
        }
    }

    public void error(String format, Object arg1, Object arg2) {
        if (isErrorEnabled()) {
            // A Throwable in either position is kept unchanged inside the returned array, so the
            // delegate can still treat a trailing one as the exception.
            logger.error(format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void error(String format, Object... argArray) {
        if (isErrorEnabled()) {
            logger.error(format, sanitiser.sanitise(argArray));
        }
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        if (isErrorEnabled()) {
            logger.error(marker, format, sanitiser.sanitise(arg));
        }
    }

    public void error(Marker marker, String format, Object arg1, Object arg2) {
        if (isErrorEnabled()) {
            logger.error(marker, format, sanitiser.sanitise(arg1, arg2));
        }
    }

    @Override
    public void error(Marker marker, String format, Object... argArray) {
        if (isErrorEnabled()) {
            // Same varargs path as above; Stream.toArray builds a new array, so the caller's array
            // is left as it was.
            logger.error(marker, format, sanitiser.sanitise(argArray));
        }
    }
}
