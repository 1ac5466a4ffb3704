package com.brarerex.matching.dataconnector.utils.jms;

import com.zalmeto.logger.LoggerFactory;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.slf4j.Logger;

/**
 * A JMS queue opened for sending. Rows go out as {@code ObjectMessage}s of {@code Object[]}, plain strings (such as
 * the end of queue marker) as {@code TextMessage}s.
 */
public class JmsQueue {

    private static final Logger logger = LoggerFactory.getLogger(JmsQueue.class);

    private final Connection connection;
    private final Session session;
    private final MessageProducer producer;

    /**
     * Constructor.
     *
     * @param connection The open connection to the broker; closed by {@link #close()}.
     * @param session The session on the connection.
     * @param producer The producer for the queue.
     */
    public JmsQueue(Connection connection, Session session, MessageProducer producer) {
        this.connection = connection;
        this.session = session;
        this.producer = producer;
    }

    /**
     * Send one row of values.
     *
     * @param data The values.
     */
    public void sendData(Object[] data) {
        try {
            producer.send(session.createObjectMessage(data));
        } catch (JMSException e) {
            logger.error("Unable to send JMS message: {}", e.getMessage());
            throw new IllegalStateException("Unable to send JMS message.", e);
        }
    }

    /**
     * Send a text.
     *
     * @param text The text.
     */
    public void sendData(String text) {
        try {
            producer.send(session.createTextMessage(text));
        } catch (JMSException e) {
            logger.error("Unable to send JMS message: {}", e.getMessage());
            throw new IllegalStateException("Unable to send JMS message.", e);
        }
    }

    /**
     * Close the connection, with its session and producer.
     */
    public void close() {
        JmsUtil.close(connection);
    }
}
