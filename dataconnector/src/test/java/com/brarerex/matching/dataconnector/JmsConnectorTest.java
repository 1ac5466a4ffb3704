/*
 * Sends output records through the JMS output connector to a queue on an in-VM ActiveMQ broker,
 * then reads them back with the JMS input connector. The broker is started fresh for each test
 * without persistence or JMX and stopped afterwards, so no messages carry over between tests. The
 * test checks that a read stops at each end marker, that an empty queue ends after the timeout,
 * and that no client connection is left.
 */
package com.brarerex.matching.dataconnector;

import static com.brarerex.matching.dataconnector.ConnectorFixtures.input;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.output;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.person;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.readAll;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.settings;
import static org.junit.Assert.assertEquals;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Stream;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JmsConnectorTest {

    /**
     * create=false makes the vm transport connect only to the "connectors" broker already started
     * in startBroker instead of creating one of its own.
     */
    private static final String BROKER_URL = "vm://connectors?create=false";

    private BrokerService broker;

    @Before
    public void startBroker() throws Exception {
        broker = new BrokerService();
        broker.setBrokerName("connectors");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
    }

    @After
    public void stopBroker() throws Exception {
        broker.stop();
    }

    @Test
    public void queueIsReadUpToTheEndMarkerOrTheTimeout() throws Exception {
        // The writer sends source, record id, cluster id and match level, then the end marker on close.
        write(outputRecord("1", 7, MatchLevel.EXACT), outputRecord("2", 8, MatchLevel.CLOSE));
        // A second write ends with its own marker, so the queue holds two marked groups.
        write(outputRecord("3", 9, MatchLevel.NONE));

        InputConnector input = input(DataConnectionType.JMS,
            settings("BrokerURL", BROKER_URL, "JmsQueueName", "people", "TimeoutMS", "300"), "2", "4", "3");
        // Positions 2, 4 and 3 map the record id, match level and cluster id into the id, name and
        // town fields. So the first message reads as person("1", "EXACT", "7"), and each read
        // stops at the next end marker.
        assertEquals(Arrays.asList(person("1", "EXACT", "7"), person("2", "CLOSE", "8")), readAll(input));
        assertEquals(Collections.singletonList(person("3", "NONE", "9")), readAll(input));
        assertEquals(Collections.emptyList(), readAll(input));
        // No clients remain on the broker, so every connector used above has closed its
        // connection.
        assertEquals(0, broker.getBroker().getClients().length);
    }

    /**
     * Uses a new output connector per call, so each call's records end with their own marker.
     */
    private static void write(OutputRecord... records) {
        OutputConnector output = output(DataConnectionType.JMS,
            settings("BrokerURL", BROKER_URL, "JmsQueueName", "people"), "2", "3");
        output.putStream(Stream.of(records));
        output.close();
    }

    private static OutputRecord outputRecord(String id, int clusterId, MatchLevel level) {
        OutputRecord record = new OutputRecord();
        record.setRecordId(new RecordId(id, 1));
        record.setClusterId(clusterId);
        record.setMatchScore(level);
        return record;
    }
}
