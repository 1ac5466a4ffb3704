/*
 * Thrift client for the remote standardisation server that reconnects on transient transport
 * failures. open creates a socket transport and the generated client, retrying the connection if
 * the first open fails with a restartable cause. testService and standardise both go through that
 * client, so open must come first. When standardise fails with a restartable transport error, it
 * reopens the same transport and repeats the request once, mapping a second failure to a
 * connection or processing exception. The transport and client fields are replaced on each open
 * and shared by all later calls.
 */
package com.brarerex.standardisation;

import com.brarerex.standardisation.api.exceptions.StandardisationConnectionException;
import com.brarerex.standardisation.api.exceptions.StandardisationProcessingException;
import com.brarerex.standardize.GDQStandardize;
import com.brarerex.standardize.StandardizeField;
import com.brarerex.standardize.StandardizeResult;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;

/**
 * StandardiserClient class that implements the GDQStandardize.Iface.
 *
 */
public class StandardiserClient implements GDQStandardize.Iface {

    private static final Logger logger = LoggerFactory.getLogger(StandardiserClient.class);

    /**
     * Defaults: up to five reconnect attempts with ten seconds between them.
     */
    private static final long TIME_BETWEEN_RETRIES = 10_000;
    private static final int MAX_RETRIES = 5;

    /**
     * Transport failure types treated as transient; only these lead to a reconnect, and other
     * failures are not retried.
     */
    private static Set<Integer> restartableCauses = Collections.unmodifiableSet(
            new HashSet<Integer>() {
                {
                    add(TTransportException.NOT_OPEN);
                    add(TTransportException.TIMED_OUT);
                    add(TTransportException.UNKNOWN);
                }
            });

    private int maxRetries;
    private long timeBetweenRetries;
    private TTransport transport;
    private GDQStandardize.Client gdqStandardizeClient;

    /**
     * Passes the default retry count and delay to the second constructor.
     */
    StandardiserClient() {
        this(MAX_RETRIES, TIME_BETWEEN_RETRIES);
    }

    /**
     * Constructor of class StandardiserClient.
     *
     * @param maxRetries
     * @param timeBetweenRetries
     */
    StandardiserClient(int maxRetries, long timeBetweenRetries) {

        this.maxRetries = maxRetries;
        this.timeBetweenRetries = timeBetweenRetries;
    }

    /**
     * Open communication with the GDQ Standardize Server.
     *
     * @param serverHost
     * @param serverPort
     * @throws StandardisationConnectionException
     */
    void open(String serverHost, int serverPort) throws StandardisationConnectionException {

        //Initialise the connection.
        transport = new TSocket(serverHost, serverPort, 300000);

        // The socket above uses a timeout of 300000 ms, which is five minutes.
        try {

            transport.open();
        } catch (TTransportException e) {

            // Only restartable failure types lead to repeated open attempts through
            // reconnectOrThrowException.
            if (restartableCauses.contains(e.getType())) {

                reconnectOrThrowException(transport, maxRetries, timeBetweenRetries);
            }
        }

        // Binary protocol over the same transport; standardise later gets this transport back
        // through the client's input protocol in order to reopen it.
        final TProtocol protocol = new TBinaryProtocol(transport);
        gdqStandardizeClient = new GDQStandardize.Client(protocol);
    }

    /**
     * Close communication with the GDQ Standardize Server.
     */
    void close() {

        // Does nothing when open was never called or the transport is already closed.
        if (transport != null && transport.isOpen()) {

            transport.close();
        }
    }

    //--------------------------------------------------------------------------
    // GDQ Standardize implementation.

    /**
     * A simple sanity test to ensure that we can talk to the service.
     */
    @Override
    public void testService() throws StandardisationConnectionException {

        try {

            gdqStandardizeClient.testService();
        } catch (TException e) {

            throw new StandardisationConnectionException("Test call to Standardize Server failed", e);
        }
    }

    /**
     * Standardises a list of StandardisationFields.
     *
     * @param fields
     * @return
     * @throws StandardisationConnectionException if communication with the server fails
     * @throws StandardisationProcessingException if server fails to standardise the fields
     */
    @Override
    public List<StandardizeResult> standardise(List<StandardizeField> fields)
            throws StandardisationConnectionException, StandardisationProcessingException {

        try {

            return gdqStandardizeClient.standardise(fields);
        } catch (TException e) {

            // A restartable transport error gets one reconnect and one repeated request; any other
            // TException, including non-transport ones, becomes a processing exception.
            if (e instanceof TTransportException &&
                    restartableCauses.contains(((TTransportException) e).getType())) {

                reconnectOrThrowException(gdqStandardizeClient.getInputProtocol().getTransport(),
                        maxRetries, timeBetweenRetries);

                try {

                    return gdqStandardizeClient.standardise(fields);
                } catch (TException retryException) {

                    // On the repeated request, a restartable transport error means the connection
                    // is still unusable, while anything else is treated as the server failing the
                    // records.
                    if (retryException instanceof TTransportException &&
                            restartableCauses.contains(((TTransportException) retryException).getType())) {

                        throw new StandardisationConnectionException("[Standardisation Client] Failed to connect to server",
                                retryException);
                    } else {

                        throw new StandardisationProcessingException("[Standardisation Client] Record processing failed in GDQ Standardize.",
                                retryException);
                    }
                }
            } else {

                throw new StandardisationProcessingException("[Standardisation Client] Record processing failed in GDQ Standardize.",
                        e);
            }
        }
    }

    /**
     * Reopens the transport, retrying up to maxRetries times.
     *
     * @param transport
     * @param maxRetries
     * @param timeBetweenRetries
     * @throws StandardisationConnectionException
     */
    private static void reconnectOrThrowException(final TTransport transport,
                                                  final int maxRetries,
                                                  final long timeBetweenRetries)
            throws StandardisationConnectionException {

        int errors = 0;

        // Closes a transport that is still open, so every attempt below opens it from a closed
        // state.
        if (transport.isOpen()) {

            transport.close();
        }

        // Makes up to maxRetries open attempts and sleeps between failures but not after the last
        // one, so the defaults give five attempts with four 10-second waits; with maxRetries zero
        // no attempt is made and the method throws.
        while (errors < maxRetries) {

            try {

                logger.info("[Standardisation Client] Attempting to reconnect...");
                transport.open();
                logger.info("[Standardisation Client] Reconnection successful");

                break;
            } catch (TTransportException transportException) {

                logger.error("[Standardisation Client] Error while reconnecting:", transportException);
                errors++;

                if (errors < maxRetries) {

                    try {

                        logger.info("[Standardisation Client] Sleeping for {} milliseconds before retrying", timeBetweenRetries);
                        Thread.sleep(timeBetweenRetries);
                    } catch (InterruptedException | IllegalArgumentException threadException) {

                        throw new StandardisationConnectionException("[Standardisation Client] Failed to connect to server",
                                threadException);
                    }
                }
            }
        }

        // Reached only when every attempt failed, because a successful open breaks out while
        // errors is still below maxRetries.
        if (errors >= maxRetries) {

            throw new StandardisationConnectionException("[Standardisation Client] Failed to connect to server");
        }
    }
}
