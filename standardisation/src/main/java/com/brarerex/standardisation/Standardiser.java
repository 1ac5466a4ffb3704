/*
 * Implements the public standardisation API by sending fields to a remote standardisation server
 * through StandardiserClient, with local pre- and post-processing around that call. initialise
 * opens the connection, checks it with a test call and loads the forenames repository; after that
 * process can be called repeatedly, and terminate closes the connection. Each process call splits
 * the input into fields handled locally and fields sent to the server, times the remote call into
 * its own audit list, and returns the collected elements with those audits in a Result. The client
 * and the three processing helpers are created once and shared by every call on this instance.
 */
package com.brarerex.standardisation;

import com.brarerex.standardisation.api.Standardisation;
import com.brarerex.standardisation.api.exceptions.StandardisationConnectionException;
import com.brarerex.standardisation.api.exceptions.StandardisationProcessingException;
import com.brarerex.standardisation.api.types.Element;
import com.brarerex.standardisation.api.types.Field;
import com.brarerex.standardisation.api.types.Result;
import com.brarerex.standardisation.post.NameFixerUpper;
import com.brarerex.standardisation.post.OutputNormaliser;
import com.brarerex.standardisation.post.repository.ForenamesRepository;
import com.brarerex.standardisation.pre.InputNormaliser;
import com.brarerex.standardize.StandardizeField;
import com.brarerex.standardize.StandardizeResult;
import com.zalmeto.logger.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Implementation of the Standardisation public API.
 *
 */
@SuppressWarnings("PMD.TooManyMethods")
public final class Standardiser implements Standardisation {

    private static final Logger LOGGER = LoggerFactory.getLogger(Standardiser.class);

    /**
     * Defaults used by initialise() with no arguments: the local loopback address and port 5000.
     */
    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final int DEFAULT_PORT = 5000;

    private final StandardiserClient client;
    private final InputNormaliser inputNormaliser;
    private final OutputNormaliser outputNormaliser;
    private final NameFixerUpper nameFixerUpper;

    public Standardiser() {
        this(new StandardiserClient());
    }

    /**
     * Package-private so a prepared client can be passed in; the public constructor supplies one
     * built with the default retry count and delay.
     */
    Standardiser(StandardiserClient client) {
        this.inputNormaliser = new InputNormaliser();
        this.outputNormaliser = new OutputNormaliser();
        this.nameFixerUpper = new NameFixerUpper();
        this.client = client;
    }

    /**
     * Initialise the remote call to GDQ Standardize with default hostname and port.
     *
     * @throws StandardisationConnectionException
     */
    @Override
    public void initialise() throws StandardisationConnectionException {
        initialise(DEFAULT_HOST, DEFAULT_PORT);
    }

    /**
     * Initialise the remote call to GDQ Standardize.
     *
     * @param serverHost
     * @param serverPort
     * @throws StandardisationConnectionException
     */
    @Override
    public void initialise(String serverHost, int serverPort) throws StandardisationConnectionException {

        LOGGER.info("Initialising GDQ Standardize on {}:{}", serverHost, serverPort);
        client.open(serverHost, serverPort);
        // Order matters: the test call needs the client that open builds, and the forenames
        // repository is loaded only after the server has answered.
        client.testService();

        initialiseRootName();
    }

    /**
     * Close the connection to GDQ Standardize.
     */
    @Override
    public void terminate() {

        LOGGER.info("Terminating GDQ Standardize");
        client.close();
    }

    @Override
    public Result process(List<Field> input) throws StandardisationProcessingException, StandardisationConnectionException {

        // The element list is filled in place by both the pre-processing and the post-processing,
        // while the audit list is new for each call.
        List<Element> elements = new ArrayList<>();
        AuditEvents auditEvents = new AuditEvents();

        // Do the pre-processing.
        inputNormaliser.processNonStandardizeFields(input, elements);
        List<StandardizeField> standardizeFields = inputNormaliser.buildStandardizeFields(input);

        // When no field needs the server, no remote call is made and the result holds only the
        // locally produced elements and an empty audit list.
        if (standardizeFields.isEmpty()) {

            // No fields to standardise. Just return the Elements.
            return new Result(elements, auditEvents);
        }

        // Make the remote call to GDQ Standardize.
        List<StandardizeResult> standardizeResults = standardise(standardizeFields, auditEvents);

        // Do the RootName post-process.
        nameFixerUpper.checkAndFixStandardisedOutput(input, standardizeResults);

        // Do the post-processing.
        outputNormaliser.convertStandardizeResults(standardizeResults, elements);

        return new Result(elements, auditEvents);
    }

    /**
     * Loads the shared forenames repository; an IOException is rethrown as a connection exception
     * so that initialise reports a single failure type.
     */
    private void initialiseRootName() throws StandardisationConnectionException {

        try {
            ForenamesRepository.INSTANCE.loadRepository();
        } catch (IOException e) {
            throw new StandardisationConnectionException("Error initialising RootName Repository LookUp", e);
        }
    }

    private List<StandardizeResult> standardise(List<StandardizeField> standardizeFields,
                                                AuditEvents auditEvents)
            throws StandardisationConnectionException, StandardisationProcessingException {

        // Wall-clock time of the remote call, including any reconnection and retry inside the
        // client, recorded only when the call returns; for example 42 ms adds "[Standardisation
        // API] Call time { 42 }".
        long startTime = System.currentTimeMillis();
        List<StandardizeResult> standardizeResults = client.standardise(standardizeFields);
        long endTime = System.currentTimeMillis();
        auditEvents.add(auditEvents.createAudit(AuditType.STANDARDISATION_CALL_TIME, endTime - startTime));

        return standardizeResults;
    }

    //--------------------------------------------------------------------------
    // Inner classes.
    //--------------------------------------------------------------------------

    private enum AuditType {

        /**
         * toString returns this label, so audit strings show "Call time" rather than the constant
         * name.
         */
        STANDARDISATION_CALL_TIME("Call time");

        private String name;

        AuditType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * A plain list of audit strings handed straight to Result; createAudit only formats an entry,
     * and the caller must add it.
     */
    private class AuditEvents extends ArrayList<String> {

        String createAudit(final AuditType auditType, final Object content) {
            return String.format("[Standardisation API] %s { %s }", auditType, content);
        }
    }
}
