/*
 * Exercises the JDBC side of the data connector against in-memory HSQLDB databases, each test
 * naming its own database (people, lower, iterated, store). Tables are created directly through a
 * JdbcTemplate on a data source built from the same settings the connectors receive, so both see
 * the same database. The tests cover reading a table into records and writing them to a second
 * table, and typing output values by the column types in the table metadata. They also cover the
 * closing of statements by the iterating query template, and the match and score stores kept in
 * JDBC tables.
 */
package com.brarerex.matching.dataconnector;

import static com.brarerex.matching.dataconnector.ConnectorFixtures.input;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.output;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.person;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.readAll;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.settings;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.writeAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarerex.matching.common.BlockingKey;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.OutputIdType;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputMapping;
import com.brarerex.matching.dataconnector.configuration.data.SourceField;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.factories.DataSourceFactory;
import com.brarerex.matching.dataconnector.matchstore.factories.MatchStoreFactory;
import com.brarerex.matching.dataconnector.matchstore.factories.ScoreStoreFactory;
import com.brarerex.matching.dataconnector.matchstore.services.BlockingKeyAccessor;
import com.brarerex.matching.dataconnector.matchstore.services.ScorePairAccessor;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.utils.jdbc.JdbcMetaDataRetriever;
import com.brarerex.matching.dataconnector.utils.jdbc.spring.IterableNamedParameterJdbcTemplate;
import com.brarerex.matching.dataconnector.writer.mapper.jdbc.JdbcRecordMapperWriter;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;
import org.springframework.data.util.CloseableIterator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class JdbcConnectorTest {

    /**
     * HSQLDB driver class passed as the JdbcDriver setting of the connector configurations built
     * from settings here.
     */
    private static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";

    @Test
    public void tableIsReadAndWritten() {
        Map<String, String> in = settings("JdbcUrl", "jdbc:hsqldb:mem:people", "JdbcDriver", DRIVER, "Table", "PEOPLE");
        JdbcTemplate db = new JdbcTemplate(DataSourceFactory.INSTANCE.buildDataSource(in));
        db.execute("CREATE TABLE PEOPLE (PID INT, FULL_NAME VARCHAR(40), TOWN VARCHAR(40))");
        // The doubled quote is SQL escaping, so the stored and expected name is "Bob O'Ray".
        db.execute("INSERT INTO PEOPLE VALUES (1, 'Ann Lee', 'York'), (2, 'Bob O''Ray', 'Leeds')");
        // The output table is created up front with the NAME, TOWN, ID and CLUSTER columns that
        // the expected rows are read back from.
        db.execute("CREATE TABLE PEOPLE_OUT (NAME VARCHAR(40), TOWN VARCHAR(40), ID VARCHAR(10), CLUSTER INT)");

        InputConnector input = input(DataConnectionType.JDBC, in, "PID", "FULL_NAME", "TOWN");
        List<Record> records = readAll(input);
        assertEquals(Arrays.asList(person("1", "Ann Lee", "York"), person("2", "Bob O'Ray", "Leeds")), records);
        // Looks up one record by its id value, which comes from the PID column mapped first.
        assertEquals(person("2", "Bob O'Ray", "Leeds"), input.getRecordById("2"));

        // Copies the input settings so the output reaches the same database and only the Table
        // entry differs.
        Map<String, String> out = new java.util.HashMap<>(in);
        out.put("Table", "PEOPLE_OUT");
        writeAll(input, output(DataConnectionType.JDBC, out, "FULL_NAME", "TOWN"), records);
        // Each row is concatenated with '|' in SQL and ordered by ID, so the list comparison does
        // not depend on how the rows were stored.
        assertEquals(Arrays.asList("Ann Lee|York|1|7", "Bob O'Ray|Leeds|2|7"), db.queryForList(
            "SELECT NAME || '|' || TOWN || '|' || ID || '|' || CLUSTER FROM PEOPLE_OUT ORDER BY ID", String.class));
    }

    @Test
    public void outputValuesTakeTheColumnTypeWhateverCaseTheDatabaseReports() {
        Map<String, String> out = settings("JdbcUrl", "jdbc:hsqldb:mem:lower", "JdbcDriver", DRIVER, "Table", "PEOPLE_OUT");
        DataSource dataSource = DataSourceFactory.INSTANCE.buildDataSource(out);
        // Quoted identifiers keep their lower case in HSQLDB, so the metadata reports "pid" and
        // "cluster" instead of upper-case names.
        new JdbcTemplate(dataSource).execute("CREATE TABLE PEOPLE_OUT (\"pid\" VARCHAR(10), \"cluster\" INT)");
        // Maps the record id to "pid" and the cluster id to "cluster". The connection
        // configuration is built from the same settings with id 2.
        OutputConfiguration configuration = new OutputConfiguration(Arrays.asList(
            new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.RECORD_ID.getType(), -1)), "pid"),
            new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.CLUSTER_ID.getType(), -1)),
                "cluster")), DataConnectionType.JDBC.createConnectionConfiguration(2, out), null, true);
        OutputRecord record = new OutputRecord();
        record.setRecordId(new RecordId("1", 1));
        record.setClusterId(7);
        // the writer's own lookup of the table's column types, as JdbcRecordWriterDao.initialise makes it
        Map<String, Object> row = new JdbcRecordMapperWriter(configuration,
            new JdbcMetaDataRetriever() { }.getDataTypes("PEOPLE_OUT", dataSource)).marshal(record);
        // The marshalled row is keyed by the quoted column name, and the cluster id is an Integer,
        // matching the column's INT type.
        assertEquals(Integer.valueOf(7), row.get("\"cluster\""));
    }

    @Test
    public void queryIteratorClosesItsStatementWhenReadToTheEndOrClosed() throws Exception {
        // a data source that keeps its connection open, as a pool does
        SingleConnectionDataSource dataSource = new SingleConnectionDataSource("jdbc:hsqldb:mem:iterated", "SA", "", true);
        // Both templates work over the data source's single kept-open connection.
        new JdbcTemplate(dataSource).execute("CREATE TABLE NAMES (NAME VARCHAR(10))");
        new JdbcTemplate(dataSource).execute("INSERT INTO NAMES VALUES ('ANN'), ('BOB')");
        IterableNamedParameterJdbcTemplate template = new IterableNamedParameterJdbcTemplate(dataSource);
        List<Statement> statements = new ArrayList<>();
        // Records the statement behind every row it maps so the statements can be checked after
        // both iterators finish.
        RowMapper<String> mapper = (resultSet, row) -> {
            statements.add(resultSet.getStatement());
            return resultSet.getString(1);
        };
        // Reads both rows to the end, adding the first query's statement twice; reaching the end
        // must close it.
        template.queryIterator("SELECT NAME FROM NAMES", mapper).forEachRemaining(name -> { });
        Iterator<String> first = template.queryIterator("SELECT NAME FROM NAMES", mapper);
        // Takes only the first row, then closes the iterator while a row is still unread.
        first.next();
        ((CloseableIterator<String>) first).close();
        // Two rows from the full read plus one from the partial read give 3.
        assertEquals(3, statements.size());
        assertTrue(statements.get(0).isClosed());
        // Index 2 is the statement of the closed iterator. Since the connection stays open, a
        // closed statement here shows that the iterator closed it.
        assertTrue(statements.get(2).isClosed());
    }

    @Test
    public void matchStoreAndScoreStoreKeepRecordsBlocksClustersAndPairs() {
        Map<String, String> settings = settings("JdbcUrl", "jdbc:hsqldb:mem:store", "JdbcDriver", DRIVER,
            "Table", "MATCHES");
        // The store configuration gets id 90, and the Table setting is MATCHES.
        ConnectionConfiguration store = DataConnectionType.JDBC.createConnectionConfiguration(90, settings);
        // The schema is generated before the store is provided, so its tables exist when putBatch
        // writes.
        MatchStoreFactory.INSTANCE.generateMatchStoreSchema(store, DataSourceFactory.INSTANCE.buildDataSource(settings));
        BlockingKeyAccessor matches = MatchStoreFactory.INSTANCE.provideMatchStore(store, true);

        Record ann = person("1", "Ann Lee", "York");
        Record bob = person("2", "Bob Ray", "Leeds");
        Record cy = person("3", "Cy Lee", "Hull");
        // ann and cy share "LEE" under blocking key id 1 and bob alone has "RAY", giving blocks of
        // 2 and 1 records.
        ann.addBlockingKey(new BlockingKey(1, key("LEE")));
        cy.addBlockingKey(new BlockingKey(1, key("LEE")));
        bob.addBlockingKey(new BlockingKey(1, key("RAY")));
        matches.putBatch(Arrays.asList(ann, bob, cy));

        // For key id 1 the sizes come back as 1 then 2: the single RAY record and the two LEE
        // records.
        assertEquals(Arrays.asList(1, 2), matches.getBlockSizes(1));
        List<Pair<String, Record>> block = new ArrayList<>();
        matches.getIterator(1).forEachRemaining(block::add);
        // The iterator yields (key, record) pairs, here in key order, so the two LEE pairs come
        // first and bob's RAY pair third.
        assertEquals(Arrays.asList(key("LEE"), key("LEE"), key("RAY")),
            block.stream().map(Pair::getLeft).collect(Collectors.toList()));
        // Bob's record, read back from the store, keeps the same element groups as a freshly built
        // one.
        assertEquals(person("2", "Bob Ray", "Leeds").getElementGroups(), block.get(2).getRight().getElementGroups());
        // Compared as id sets because the order of the matching records is not asserted.
        assertEquals(ids(ann, cy), ids(matches.getRecordsMatchingKey(1, key("LEE"))));

        // ann and cy go to cluster 1 and bob to cluster 2, so the highest cluster id is 2.
        matches.setClusterResults(Arrays.asList(new ClusterRecord(ann.getId(), 1, MatchLevel.EXACT),
            new ClusterRecord(cy.getId(), 1, MatchLevel.CLOSE), new ClusterRecord(bob.getId(), 2, MatchLevel.EXACT)));
        assertEquals(2, matches.getHighestClusterId());
        assertEquals(ids(ann, cy), ids(matches.getByClusterId(1)));
        assertEquals(Integer.valueOf(2), matches.getByRecordId(bob.getId()).getClusterId());
        List<ClusterRecord> clusters = new ArrayList<>();
        matches.getIterator().forEachRemaining(clusters::add);
        // The argument-free iterator walks the cluster results, one for each of the three records.
        assertEquals(3, clusters.size());

        ScorePairAccessor scores = ScoreStoreFactory.INSTANCE.provideScoreStore(store);
        ScorePair annCy = new ScorePair(ann.getId(), cy.getId(), MatchLevel.CLOSE);
        // The second pair holds only bob's id.
        scores.putPairs(Arrays.asList(annCy, new ScorePair(bob.getId())));
        assertEquals(MatchLevel.CLOSE, scores.getPair(ann.getId(), cy.getId()).getLevel());
        // No pair was stored for ann and bob, so the lookup gives null.
        assertNull(scores.getPair(ann.getId(), bob.getId()));
        // Only the ann–cy pair involves cy.
        assertEquals(Collections.singletonList(annCy), scores.getPairsForRecords(Collections.singleton(cy.getId())));
        // Storing a pair for the same two ids replaces its level instead of adding a third pair,
        // as the count of 2 below confirms.
        scores.putPair(new ScorePair(ann.getId(), cy.getId(), MatchLevel.EXACT));
        assertEquals(MatchLevel.EXACT, scores.getPair(ann.getId(), cy.getId()).getLevel());
        List<ScorePair> all = new ArrayList<>();
        scores.getPairs().forEach(all::add);
        assertEquals(2, all.size());
    }

    /** Blocking key values as stored when hashing is on (the default): 64 characters. */
    private static String key(String value) {
        // Pads on the right to 64 characters with spaces, then turns every space into '0'. "LEE"
        // becomes "LEE" followed by 61 zeros, and any space inside a value would also become '0'.
        return String.format("%-64s", value).replace(' ', '0');
    }

    /**
     * Builds a set of ids, so equality ignores record order; this overload takes the records as
     * varargs.
     */
    private static Set<RecordId> ids(Record... records) {
        return Arrays.stream(records).map(Record::getId).collect(Collectors.toSet());
    }

    /**
     * Same as above, for a collection returned by the store.
     */
    private static Set<RecordId> ids(Collection<Record> records) {
        return records.stream().map(Record::getId).collect(Collectors.toCollection(HashSet::new));
    }
}
