/*
 * Runs the MONGO connectors and match store against an in-memory MongoDB server, started on a free
 * loopback port for each test. A driver client on the same address seeds and inspects collections
 * directly, while the connectors get the host and port through the settings map. One test reads a
 * collection into records and writes them to another collection. The other checks that removing a
 * record from the match store keeps a record with the same id from another source.
 */
package com.brarerex.matching.dataconnector;

import static com.brarerex.matching.dataconnector.ConnectorFixtures.input;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.output;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.person;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.readAll;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.settings;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.writeAll;
import static org.junit.Assert.assertEquals;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.matchstore.factories.MatchStoreFactory;
import com.brarerex.matching.dataconnector.matchstore.services.BlockingKeyAccessor;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MongoConnectorTest {

    private MongoServer server;
    private MongoClient client;
    /**
     * Mutable connector settings rebuilt before each test; collectionIsReadAndWritten changes the
     * Collection entry to redirect its output.
     */
    private Map<String, String> settings;

    @Before
    public void startServer() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the operating system choose a free port, and getLocalAddress then gives the
        // actual port for the client and the settings.
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        InetSocketAddress address = server.getLocalAddress();
        client = new MongoClient(new ServerAddress(address));
        settings = settings("MongoUrl", address.getHostString(), "MongoPort", String.valueOf(address.getPort()),
            "Database", "db", "Collection", "people");
    }

    @After
    public void stopServer() {
        // The client is closed before the server is shut down.
        client.close();
        server.shutdownNow();
    }

    @Test
    public void collectionIsReadAndWritten() {
        DBCollection people = client.getDB("db").getCollection("people");
        people.insert(new BasicDBObject("pid", "1").append("name", "Ann Lee").append("town", "York"));
        people.insert(new BasicDBObject("pid", "2").append("name", "Bob Ray").append("town", "Leeds"));

        // The pid, name and town fields become the id, name and town of each record.
        InputConnector input = input(DataConnectionType.MONGO, settings, "pid", "name", "town");
        List<Record> records = readAll(input);
        assertEquals(Arrays.asList(person("1", "Ann Lee", "York"), person("2", "Bob Ray", "Leeds")), records);

        // Only the collection changes, so the output goes to people_out in the same database.
        settings.put("Collection", "people_out");
        writeAll(input, output(DataConnectionType.MONGO, settings, "name", "town"), records);
        // Sorting by ID fixes the row order for the comparison; the connector writes the field
        // names in upper case.
        List<String> written = client.getDB("db").getCollection("people_out").find().sort(new BasicDBObject("ID", 1))
            .toArray().stream().map(MongoConnectorTest::row).collect(Collectors.toList());
        assertEquals(Arrays.asList("Ann Lee|York|1|7", "Bob Ray|Leeds|2|7"), written);
    }

    @Test
    public void matchStoreRemovesTheRecordOfOneSourceOnly() {
        BlockingKeyAccessor matches = MatchStoreFactory.INSTANCE.provideMatchStore(
            DataConnectionType.MONGO.createConnectionConfiguration(91, settings), true);
        Record ann = person("1", "Ann Lee", "York");
        // The second record shares ann's id "1" and element groups but comes from source 2, and
        // both go into the people collection.
        matches.putBatch(Arrays.asList(ann, new Record(new RecordId("1", 2), ann.getElementGroups())));
        matches.removeRecord(ann);
        // Only the source-2 document remains, so removeRecord matched on source as well as id.
        assertEquals(Integer.valueOf(2), client.getDB("db").getCollection("people").findOne().get("SOURCE_ID"));
        assertEquals(1, client.getDB("db").getCollection("people").count());
    }

    /**
     * Joins the four written fields with '|' in the form the assertion expects; a missing field
     * would appear as "null".
     */
    private static String row(DBObject document) {
        return document.get("NAME") + "|" + document.get("TOWN") + "|" + document.get("ID") + "|"
            + document.get("CLUSTER");
    }
}
