/*
 * Stands in for SLF4J's factory: each call builds a new SecureLogger around the SLF4J logger, so
 * parameterised messages get sanitised.
 */
package com.zalmeto.logger;

import org.slf4j.Logger;

public final class LoggerFactory {

    // Private constructor to hide this class being instantiated
    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return new SecureLogger(org.slf4j.LoggerFactory.getLogger(name), name);
    }

    public static Logger getLogger(Class<?> clazz) {
        // The class's name is given to SecureLogger as its second argument.
        return new SecureLogger(org.slf4j.LoggerFactory.getLogger(clazz), clazz.getName());
    }
}
