package com.brarerex.matching.dataconnector.exceptions;

import org.springframework.dao.DataAccessException;

/**
 * MatchStoreTransactionException signals that a problem has occurred during an Sql transaction. The exact nature
 * of the problem should be explained in any associated error messages.
 */
public class MatchStoreTransactionException extends DataAccessException {
    /**
     * Spring's DataAccessException is unchecked, so this can be caught along with Spring's other
     * data access exceptions.
     */
    public MatchStoreTransactionException(String msg) {
        super(msg);
    }

    public MatchStoreTransactionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
