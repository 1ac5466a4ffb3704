/*
 * Runs the three session launchers end to end without the REST layer. run builds a
 * TaskConfiguration from a source, an output, an in-memory match store, RULES and two blocking
 * keys. It has the pooled TaskExecutorService build the per-job context and runs the session that
 * the launcher's init returns. The full launcher turns a CSV file into a CSV of surname, record id
 * and cluster id. The match and output launchers run in turn over HSQLDB tables and one shared
 * store. The last test cancels a full run from inside a progress update. Outcomes are compared as
 * groups of record ids, never as cluster id values.
 */
package com.brarerex.matching.sessionlauncher.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.OutputIdType;
import com.brarerex.matching.components.matchstoregeneration.MatchStoreGenerationComponent;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyElementSpecification;
import com.brarerex.matching.configuration.blockingkey.BlockingKeySpecification;
import com.brarerex.matching.configuration.blockingkey.ElementKeyAlgorithm;
import com.brarerex.matching.configuration.keygenerators.KeyTypeEnum;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.brarerex.matching.dataconnector.configuration.data.Filter;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputMapping;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.SourceField;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.factories.DataSourceFactory;
import com.brarerex.matching.dataflow.easybatch.results.JobState;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.dataflow.easybatch.types.MatchSessionResult;
import com.brarerex.matching.rulesEngine.engine.RulesetVersion;
import com.brarerex.matching.sessionlauncher.launcher.abstracts.AbstractLauncher;
import com.brarerex.matching.sessionlauncher.pool.TaskConfiguration;
import com.brarerex.matching.sessionlauncher.pool.TaskExecutorService;
import com.brarerex.standardize.server.StandardizeServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.task.SyncTaskExecutor;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs the sessions the launchers build, behind the licence check (which is not called here), in the per-job context
 * that TaskExecutorService builds, against the stubs standardisation server.
 */
public class SessionLauncherTest {

    /**
     * Each entry is id, forenames, surname and date of birth; the entries are written as CSV lines
     * or split on commas into JDBC rows.
     */
    private static final String[] PEOPLE = {"1,John,Smith,1980-05-17", "2,Mary,Jones,1975-03-02",
        "3,Peter,Brown,1990-11-23", "4,J,Smyth,1980-05-17", "5,Susan,Taylor,1968-07-09", "6,David,Wilson,1983-01-30",
        "7,Mary,Jones,1975-03-02", "8,Linda,Evans,1979-09-14", "9,James,Walker,1985-12-01", "10,Karen,White,1992-04-18",
        "11,Paul,Green,1992-04-18", "12,Emma,Hall,1988-08-08"};

    /** The two near-duplicate pairs share a cluster; every other record has its own. */
    private static final Set<Set<String>> EXPECTED = new HashSet<>(Arrays.asList(set("1", "4"), set("2", "7"),
        set("3"), set("5"), set("6"), set("8"), set("9"), set("10"), set("11"), set("12")));

    /**
     * All three rules must hold. Records 1 and 4 pass with Smith against Smyth at one edit, J
     * against John as an initial, and equal dates; records 2 and 7 are identical; records 10 and
     * 11 share only a date.
     */
    private static final String RULES = "Surname.Close = Levenshtein[1];\n"
        + "Forenames.Close = ForenameCompare[ExactMatch, InitialVsFullName];\n"
        + "Date.Exact = [ExactMatch];\n"
        + "Match.Close = Surname.Close & Forenames.Close & Date.Exact;\n";

    private static final String HSQLDB = "org.hsqldb.jdbc.JDBCDriver";

    private static StandardizeServer server;

    private static AnnotationConfigApplicationContext pool;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServers() throws Exception {
        server = StandardizeServer.start(0);
        System.setProperty("standardisation.host", "127.0.0.1");
        // Set before any per-job context is built.
        System.setProperty("standardisation.port", String.valueOf(server.getPort()));
        // two of each, so every parallel branch with its dispatcher and collector runs
        for (String threads : new String[]{"scoring", "standardisation", "scoreStorePersist", "matchStorePersist",
            "outputStorePersist"}) {
            // Each name becomes a property such as matching.threads.scoring with the value 2.
            System.setProperty("matching.threads." + threads, "2");
        }
        pool = new AnnotationConfigApplicationContext();
        // Registered before the scan and refresh, so the scanned pool beans find a taskExecutor
        // bean, and any task handed to it runs synchronously on the caller's thread.
        pool.getBeanFactory().registerSingleton("taskExecutor", new SyncTaskExecutor());
        pool.scan("com.brarerex.matching.sessionlauncher.pool");
        pool.refresh();
    }

    @AfterClass
    public static void stopServers() {
        pool.close();
        server.close();
    }

    @Test
    public void fullSessionClustersCsvInputIntoCsvOutput() throws Exception {
        File in = folder.newFile("in.csv");
        // Written with a header row to go with the Header setting, while fields are still mapped
        // by position 1 to 4.
        Files.write(in.toPath(), ("id,forenames,surname,dob\n" + String.join("\n", PEOPLE) + "\n").getBytes(StandardCharsets.UTF_8));
        String out = new File(folder.getRoot(), "out.csv").getPath();

        FullSessionLauncher launcher = new FullSessionLauncher();
        JobStatus status = run(launcher, launcher::init, input(DataConnectionType.FLATFILE, "Path", in.getPath(), "Header", "true"),
            output(DataConnectionType.FLATFILE, "Path", out, "Header", "true"), store("full"), new JobStatus());

        assertEquals(status.getMessage(), JobState.FINISHED, status.getState());
        // Progress counts in percent and must reach 100 on a finished run.
        assertEquals(100f, status.getProgress(), 0f);
        List<String> lines = Files.readAllLines(new File(out).toPath());
        // The columns follow the order of the output mappings.
        assertEquals("SURNAME,ID,CLUSTER", lines.get(0));
        // Each data line splits into surname, id and cluster. toMap fails on a repeated id, so
        // each record must be written exactly once.
        assertEquals(EXPECTED, groups(lines.subList(1, lines.size()).stream().map(l -> l.split(","))
            .collect(Collectors.toMap(l -> l[1], l -> l[2]))));
    }

    @Test
    public void matchThenOutputSessionsClusterJdbcInputIntoJdbcOutput() throws Exception {
        // The same settings let the test create tables in the named in-memory database that the
        // sessions open later.
        Map<String, String> settings = settings("JdbcUrl", "jdbc:hsqldb:mem:people", "JdbcDriver", HSQLDB, "Table", "PEOPLE");
        JdbcTemplate db = new JdbcTemplate(DataSourceFactory.INSTANCE.buildDataSource(settings));
        db.execute("CREATE TABLE PEOPLE (ID VARCHAR(4), FORENAMES VARCHAR(20), SURNAME VARCHAR(20), DOB VARCHAR(10))");
        db.execute("CREATE TABLE PEOPLE_OUT (SURNAME VARCHAR(20), ID VARCHAR(4), CLUSTER INT)");
        for (String person : PEOPLE) {
            // The cast passes the split array as the varargs array itself, one value per
            // placeholder.
            db.update("INSERT INTO PEOPLE VALUES (?, ?, ?, ?)", (Object[]) person.split(","));
        }
        DataSourceConfiguration input = input(DataConnectionType.JDBC, "JdbcUrl", "jdbc:hsqldb:mem:people",
            "JdbcDriver", HSQLDB, "Table", "PEOPLE");
        // Both runs use this one store, so the output job reads the clusters the match job stored.
        ConnectionConfiguration store = store("split");

        MatchStoreSessionLauncher match = new MatchStoreSessionLauncher();
        // a MATCH job gets no stored output, as MatchingJobExecutionService gives it
        JobStatus matched = run(match, match::init, input,
            new OutputConfiguration(Collections.emptyList(), null, Filter.ALL, false), store, new JobStatus());
        assertEquals(matched.getMessage(), JobState.FINISHED, matched.getState());

        OutputSessionLauncher output = new OutputSessionLauncher();
        JobStatus written = run(output, output::init, input, output(DataConnectionType.JDBC, "JdbcUrl",
            "jdbc:hsqldb:mem:people", "JdbcDriver", HSQLDB, "Table", "PEOPLE_OUT"), store, new JobStatus());
        assertEquals(written.getMessage(), JobState.FINISHED, written.getState());
        // Only rows with a surname are read, and toMap again requires one row per ID.
        assertEquals(EXPECTED, groups(db.queryForList("SELECT ID, CLUSTER FROM PEOPLE_OUT WHERE SURNAME IS NOT NULL")
            .stream().collect(Collectors.toMap(r -> (String) r.get("ID"), r -> r.get("CLUSTER")))));
    }

    @Test
    public void cancellingARunningSessionEndsCancelled() throws Exception {
        File in = folder.newFile("in.csv");
        // There is no header row, and the input has no Header setting.
        Files.write(in.toPath(), String.join("\n", PEOPLE).getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the anonymous JobStatus reach the session that init assigns
        // later, because captured locals must be effectively final.
        AbstractSession[] session = new AbstractSession[1];
        // cancels once the first stage has run, the way MatchingApiController cancels the session of a running job
        JobStatus status = new JobStatus() {
            @Override
            public void setProgress(float progress) {
                super.setProgress(progress);
                // init has stored the session before run starts reporting progress, so session[0]
                // is already set at the first update above zero.
                if (progress > 0) {
                    session[0].cancelMatchingJob();
                }
            }
        };
        FullSessionLauncher launcher = new FullSessionLauncher();
        run(launcher, context -> session[0] = launcher.init(context), input(DataConnectionType.FLATFILE, "Path", in.getPath()),
            output(DataConnectionType.FLATFILE, "Path", new File(folder.getRoot(), "out.csv").getPath()), store("cancel"), status);

        assertEquals(JobState.CANCELLED, status.getState());
        assertTrue(status.getProgress() < 100f);
    }

    /**
     * Builds the per-job context as TaskExecutorService.execute(TaskConfiguration) does for the launcher, and runs the
     * session the launcher's init returns.
     */
    private static JobStatus run(AbstractLauncher launcher, Function<AnnotationConfigApplicationContext, AbstractSession> init,
                                 DataSourceConfiguration input, OutputConfiguration output, ConnectionConfiguration store,
                                 JobStatus status) throws Exception {
        // CLUSTER_IDS holds one counter per store source id, created on first use, so the match
        // and output runs on one store share it.
        TaskConfiguration task = new TaskConfiguration(input, output, store, CLUSTER_IDS.computeIfAbsent(store.getSourceId(),
            id -> new AtomicInteger()), launcher.getConfigClasses(), launcher.getExecuteKeyDbSchema(),
            new RuleConfiguration(RULES, RulesetVersion.v1), blockingKeys());
        // try-with-resources closes the per-job context after the session ends, also when an
        // exception is thrown.
        try (AnnotationConfigApplicationContext context = pool.getBean(TaskExecutorService.class).execute(task)) {
            MatchSessionResult result = init.apply(context).run(status);
            // The result's state and message are copied onto status, which is what the tests
            // check.
            status.setState(result.getState());
            status.setMessage(result.getMessage());
        }
        return status;
    }

    private static final Map<Integer, AtomicInteger> CLUSTER_IDS = new HashMap<>();

    /**
     * Starts at 100 and grows by one per store, so every store gets its own source id and counter,
     * apart from sources 1 and 2.
     */
    private static int storeId = 100;

    /** A new in-memory HSQLDB match store with its schema. */
    private static ConnectionConfiguration store(String name) {
        ConnectionConfiguration store = DataConnectionType.JDBC.createConnectionConfiguration(storeId++,
            settings("JdbcUrl", "jdbc:hsqldb:mem:" + name, "JdbcDriver", HSQLDB, "Table", "MATCHES"));
        // The schema must exist before a session writes to the store.
        new MatchStoreGenerationComponent().generateMatchStoreSchema(store);
        return store;
    }

    /** Blocks on the date of birth and on the first two letters of the surname. */
    private static BlockingKeyConfiguration blockingKeys() {
        Map<String, Integer> length = Collections.singletonMap("length", 2);
        // Records 1 and 4 share both keys, the date and the first two surname letters; records 10
        // and 11 share only the date.
        return new BlockingKeyConfiguration(Arrays.asList(
            new BlockingKeySpecification(1, "dob", null, 10, Collections.singletonList(new BlockingKeyElementSpecification(
                ElementType.DATE, null, null, new ElementKeyAlgorithm(KeyTypeEnum.NO_CHANGE), null, null))),
            new BlockingKeySpecification(2, "surname", null, 10, Collections.singletonList(new BlockingKeyElementSpecification(
                ElementType.SURNAME, null, null, new ElementKeyAlgorithm(KeyTypeEnum.START_SUBSTRING, length), null, null)))));
    }

    /** Source 1: columns or fields id, forenames, surname and dob (for a flat file, 1 to 4). */
    private static DataSourceConfiguration input(DataConnectionType type, String... settings) {
        boolean file = type == DataConnectionType.FLATFILE;
        ElementMapping mapping = new ElementMapping(1);
        mapping.addElementMap(file ? "1" : "ID", ElementType.ID);
        mapping.addElementMap(file ? "2" : "FORENAMES", ElementType.FORENAMES);
        mapping.addElementMap(file ? "3" : "SURNAME", ElementType.SURNAME);
        mapping.addElementMap(file ? "4" : "DOB", ElementType.DATE);
        // The id 1 is the source that the output's SourceField(surname, 1) refers to.
        return new DataSourceConfiguration(mapping, type.createConnectionConfiguration(1, settings(settings)));
    }

    /** Writes the surname of source 1, the record id and the cluster id. */
    private static OutputConfiguration output(DataConnectionType type, String... settings) {
        // A flat file names the surname by position 3, JDBC by column name.
        String surname = type == DataConnectionType.FLATFILE ? "3" : "SURNAME";
        return new OutputConfiguration(Arrays.asList(
            new OutputMapping(Collections.singletonList(new SourceField(surname, 1)), "SURNAME"),
            new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.RECORD_ID.getType(), -1)), "ID"),
            new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.CLUSTER_ID.getType(), -1)), "CLUSTER")),
            type.createConnectionConfiguration(2, settings(settings)), null, true);
    }

    private static Map<String, String> settings(String... keyValues) {
        Map<String, String> settings = new HashMap<>();
        // Reads key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < keyValues.length; i += 2) {
            settings.put(keyValues[i], keyValues[i + 1]);
        }
        return settings;
    }

    /** The record ids grouped by cluster id. */
    private static Set<Set<String>> groups(Map<String, ?> clusterById) {
        Map<Object, Set<String>> groups = new HashMap<>();
        // Ids are keyed by the string form of their cluster, so an INT from JDBC and a CSV string
        // group alike. For example, {1: 5, 4: 5, 3: 6} gives {{1, 4}, {3}}.
        clusterById.forEach((id, cluster) -> groups.computeIfAbsent(String.valueOf(cluster), c -> new HashSet<>()).add(id));
        return new HashSet<>(groups.values());
    }

    private static Set<String> set(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
