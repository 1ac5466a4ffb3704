package com.brarerex.standardisation.api;

import com.brarerex.standardisation.api.exceptions.StandardisationConnectionException;
import com.brarerex.standardisation.api.exceptions.StandardisationProcessingException;
import com.brarerex.standardisation.api.types.Field;
import com.brarerex.standardisation.api.types.Result;

import java.util.List;

/**
 * The expected sequence is one initialise, then any number of process calls, then terminate.
 * process throws StandardisationConnectionException when the server stays unreachable after
 * retries, and StandardisationProcessingException when the server fails the fields.
 */
public interface Standardisation {

    /**
     * Initialise the call to Standardise with all defaults.
     *
     * @throws StandardisationConnectionException
     */
    void initialise() throws StandardisationConnectionException;

    /**
     * Initialise the call to Standardise with Server details.
     *
     * @param serverHost String host of the service.
     * @param serverPort int Port the service is running on.
     * @throws StandardisationConnectionException
     */
    void initialise(String serverHost, int serverPort) throws StandardisationConnectionException;

    /**
     * Close the connection to Standardise.
     */
    void terminate();

    /**
     * Make the call to Standardise.
     *
     * @param fields List of Field to be standardised.
     * @return Result
     * @throws StandardisationProcessingException
     * @throws StandardisationConnectionException
     */
    Result process(List<Field> fields) throws StandardisationProcessingException, StandardisationConnectionException;
}
