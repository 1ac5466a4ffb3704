/*
 * Masks configuration values chosen by property name: the static mask upper-cases the name and,
 * when it equals a constant's name, delegates to that constant; otherwise it returns the value
 * untouched. USERNAME and PASSWORD use the default full mask, while MONGOURL and JDBCURL hide only
 * the credentials inside a connection string.
 */
package com.brarerex.matching.api.rest.utils;

import java.util.stream.Stream;

@SuppressWarnings("java:S115")
public enum MaskingUtil {

    USERNAME,
    PASSWORD,
    MONGOURL {
        private static final String MONGO_SENSITIVE_DATA_REGEX = "(?i)(mongodb://)(.+)(:)(.+)(@.*)";

        @Override
        public String mask(String value) {
            return value.replaceAll(MONGO_SENSITIVE_DATA_REGEX, "$1*****$3*****$5");
        }
    },
    JDBCURL {

        private static final String JDBC_SQLSERVER = "jdbc:sqlserver";
        private static final String JDBC_MYSQL = "jdbc:mysql";
        private static final String JDBC_POSTGRESQL = "jdbc:postgresql";
        private static final String JDBC_ORACLE = "jdbc:oracle";
        private static final String JDBC_REGEX = "(?i)(%s).+";
        private static final String SENSITIVE_DATA_REGEX = ".*(?i)(user=|password=).*";
        private static final String ORACLE_SENSITIVE_DATA_REGEX = "(?i)(jdbc:oracle:thin:)(.+)(/)(.+)(@.*)";

        @Override
        public String mask(String value) {
            String result;
            if (value.matches(String.format(JDBC_REGEX, JDBC_SQLSERVER))) {
                result = processMasking(value, ";");
            } else if (value.matches(String.format(JDBC_REGEX, JDBC_MYSQL)) || value.matches(String.format(JDBC_REGEX, JDBC_POSTGRESQL))) {
                // Without '?', the index is -1, so the kept prefix is empty and the whole URL is
                // split on '&'.
                int index = value.indexOf('?');
                result = value.substring(0, index + 1) + processMasking(value.substring(index + 1), "&");
            } else if (value.matches(String.format(JDBC_REGEX, JDBC_ORACLE))) {
                result = value.replaceAll(ORACLE_SENSITIVE_DATA_REGEX, "$1*****$3*****$5");
            } else {
                result = MASK;
            }
            return result;
        }

        private String processMasking(String url, String delimiter) {
            String[] values = url.split(delimiter);
            StringBuilder result = new StringBuilder(url.length());
            for (String value : values) {
                // A segment containing user= or password= keeps only that key plus the mask, so
                // user=sa becomes user=*****; other segments pass through.
                String maskedValue = value.replaceAll(SENSITIVE_DATA_REGEX, "$1*****");
                result.append(maskedValue).append(delimiter);
            }
            // Drops the delimiter appended after the last segment; this relies on the delimiter
            // being one character.
            return result.substring(0, result.length() - 1);
        }

    };

    private static final String MASK = "*****";

    String mask(String value) {
        return MASK;
    }

    public static String mask(String name, String value) {

        String upperCaseName = name.toUpperCase();

        if (Stream.of(MaskingUtil.values()).map(MaskingUtil::toString).anyMatch(v -> v.equals(upperCaseName))) {
            return MaskingUtil.valueOf(upperCaseName).mask(value);
        } else {
            return value;
        }
    }
}
