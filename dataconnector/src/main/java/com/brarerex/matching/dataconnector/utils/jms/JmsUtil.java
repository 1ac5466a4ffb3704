/*
 * Builds JMS connections to an ActiveMQ broker from a URL and optional credentials, and wraps them
 * either as a pull iterator of Records for a data source or as a JmsQueue for sending. The reading
 * path takes the broker, queue, timeout and end marker from the data source's connection settings,
 * opens a non-transacted auto-acknowledging session, starts the connection and returns an iterator
 * that fetches messages lazily. Every failure path closes the connection it opened before
 * throwing, and the reading iterator also closes it when the queue ends.
 */
package com.brarerex.matching.dataconnector.utils.jms;

import static com.brarerex.matching.dataconnector.configuration.connection.jms.JmsConnectionConfiguration.BROKER_URL;
import static com.brarerex.matching.dataconnector.configuration.connection.jms.JmsConnectionConfiguration.END_OF_QUEUE_STRING;
import static com.brarerex.matching.dataconnector.configuration.connection.jms.JmsConnectionConfiguration.JMS_QUEUE_NAME;
import static com.brarerex.matching.dataconnector.configuration.connection.jms.JmsConnectionConfiguration.PASSWORD;
import static com.brarerex.matching.dataconnector.configuration.connection.jms.JmsConnectionConfiguration.TIMEOUT_MS;
import static com.brarerex.matching.dataconnector.configuration.connection.jms.JmsConnectionConfiguration.USERNAME;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.brarerex.matching.dataconnector.reader.mapper.jms.JmsRecordMapperReader;
import com.zalmeto.logger.LoggerFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.Logger;

/**
 * Opens JMS queues on an ActiveMQ broker, for reading records and for sending data.
 */
public class JmsUtil {

    private static final Logger logger = LoggerFactory.getLogger(JmsUtil.class);

    /**
     * Create an iterator over the records of the queue of a JMS data source. Messages are {@code ObjectMessage}s of
     * {@code Object[]}, mapped through {@link JmsRecordMapperReader}. The iterator ends at a message equal to the
     * EndOfQueueString setting, or when no message arrives within TimeoutMS, and then closes the connection.
     *
     * @param dataSourceConfiguration The JMS data source configuration.
     * @return The iterator.
     */
    public Iterator<Record> createJmsQueueIterator(DataSourceConfiguration dataSourceConfiguration) {
        final Map<String, String> settings = dataSourceConfiguration.getConnectionConfiguration().getConnectionSettings();
        final JmsRecordMapperReader mapper = new JmsRecordMapperReader(dataSourceConfiguration.getElementMapping());
        final String endOfQueue = settings.get(END_OF_QUEUE_STRING);
        // TimeoutMS must be present and numeric; a missing or malformed value throws
        // NumberFormatException here, before any connection is opened.
        final long timeout = Long.parseLong(settings.get(TIMEOUT_MS));

        final Connection connection = connect(settings.get(BROKER_URL), settings.get(USERNAME), settings.get(PASSWORD));
        final MessageConsumer consumer;
        try {
            final Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            consumer = session.createConsumer(session.createQueue(settings.get(JMS_QUEUE_NAME)));
            // Started only after the consumer exists; until a connection is started, no message is
            // delivered to receive.
            connection.start();
        } catch (JMSException e) {
            // Closing the connection also closes any session made on it, so a half-built queue
            // leaves nothing open.
            close(connection);
            throw new ConfigurationException("Unable to open JMS queue " + settings.get(JMS_QUEUE_NAME), e);
        }

        return new Iterator<Record>() {
            // next holds a record fetched by hasNext but not yet returned; ended blocks any
            // further receive once the queue has finished or failed.
            private Record next;
            private boolean ended;

            @Override
            public boolean hasNext() {
                // Fetches at most once per returned record, so repeated hasNext calls consume no
                // extra messages, and after the end it keeps answering false without touching the
                // closed consumer.
                if (next == null && !ended) {
                    next = receive();
                }
                return next != null;
            }

            @Override
            public Record next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                final Record record = next;
                // Clearing next makes the following hasNext fetch a fresh message.
                next = null;
                return record;
            }

            private Record receive() {
                try {
                    // Blocks for up to timeout milliseconds and returns null if nothing arrives;
                    // in JMS a timeout of 0 waits without limit.
                    final Message message = consumer.receive(timeout);
                    // Text messages yield their text and object messages their payload; any other
                    // message yields null, so only these two kinds can match the end marker.
                    final Object data = message instanceof TextMessage ? ((TextMessage) message).getText()
                        : message instanceof ObjectMessage ? ((ObjectMessage) message).getObject() : null;
                    // A timeout and the end marker both end the stream in the same way; with no
                    // marker configured, only a timeout ends it.
                    if (message == null || (endOfQueue != null && endOfQueue.equals(data))) {
                        logger.debug("End of JMS queue {} reached", settings.get(JMS_QUEUE_NAME));
                        ended = true;
                        close(connection);
                        return null;
                    }
                    // Every payload other than the marker must be an Object[]; a text that is not
                    // the marker fails this cast, and the RuntimeException branch then ends the
                    // stream.
                    return mapper.map((Object[]) data);
                } catch (JMSException e) {
                    ended = true;
                    close(connection);
                    throw new IllegalStateException("Unable to receive JMS message.", e);
                } catch (RuntimeException e) {
                    ended = true;
                    close(connection);
                    throw e;
                }
            }
        };
    }

    /**
     * Open a queue for sending.
     *
     * @param brokerURL The broker URL.
     * @param user The user name, or null.
     * @param password The password, or null.
     * @param queueName The queue name.
     * @return The queue.
     */
    public JmsQueue createQueue(String brokerURL, String user, String password, String queueName) {
        // Unlike the reading path, this connection is never started; sending works on a stopped
        // connection.
        final Connection connection = connect(brokerURL, user, password);
        try {
            final Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            return new JmsQueue(connection, session, session.createProducer(session.createQueue(queueName)));
        } catch (JMSException e) {
            close(connection);
            throw new ConfigurationException("Unable to open JMS queue " + queueName, e);
        }
    }

    /**
     * Builds a new factory on each call, so each opened queue and each reading iterator gets its
     * own connection; the user and password may be null.
     */
    private static Connection connect(String brokerURL, String user, String password) {
        try {
            return new ActiveMQConnectionFactory(user, password, brokerURL).createConnection();
        } catch (JMSException e) {
            logger.error("Unable to connect to JMS broker {}: {}", brokerURL, e.getMessage());
            throw new ConfigurationException("Unable to connect to JMS broker " + brokerURL, e);
        }
    }

    /**
     * Close a connection, logging a failure.
     *
     * @param connection The connection.
     */
    static void close(Connection connection) {
        // Close failures are only logged, so a caller that is already throwing keeps its own
        // exception.
        try {
            connection.close();
        } catch (JMSException e) {
            logger.warn("Unable to close JMS connection: {}", e.getMessage());
        }
    }
}
