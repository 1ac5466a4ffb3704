package com.brarerex.matching.api.rest;

import static org.junit.Assert.assertEquals;

import com.brarerex.matching.dataconnector.factories.DataSourceFactory;
import com.brarerex.standardize.server.StandardizeServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Shared set-up of the job tests: the service on a random port, the stubs standardisation server on a free loopback
 * port (the per-job contexts read it from system properties), and sessions on in-memory HSQLDB. A session holds a
 * JDBC source (table PEOPLE: 1 JOHN SMITH, 2 JON SMYTH, 3 MARY JONES), a REST source mapping search terms
 * "forename"/"surname", a surname Soundex blocking key and rules scoring forename and surname with Levenshtein[1].
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = MatchingApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class JobApiTestBase {

    protected static final String RULES =
            "Surname.Close = Levenshtein[1]; Forenames.Close = Levenshtein[1]; Match.Close = Surname.Close & Forenames.Close;";

    protected static final ObjectMapper MAPPER = new ObjectMapper();

    private static StandardizeServer standardizeServer;

    @Autowired
    protected TestRestTemplate rest;

    protected int sourceId;
    protected int restSourceId;
    protected int ruleId;
    protected int sessionId;
    protected JdbcTemplate people;

    @BeforeClass
    public static void startStandardisation() throws Exception {
        standardizeServer = StandardizeServer.start(0);
        System.setProperty("standardisation.host", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("standardisation.port", Integer.toString(standardizeServer.getPort()));
    }

    @AfterClass
    public static void stopStandardisation() {
        standardizeServer.close();
    }

    /** JSON of a JDBC connection to table {@code table} of in-memory database {@code db}. */
    protected static String jdbc(String db, String table) {
        return "{'connectionType':'JDBC','connectionSettings':{'JdbcUrl':'jdbc:hsqldb:mem:" + db
                + "','JdbcDriver':'org.hsqldb.jdbc.JDBCDriver','Table':'" + table + "'}}";
    }

    /** Creates the people table in database {@code db}, the configurations and a session (with output if given). */
    protected void createSession(String db, String outputJson) throws IOException {
        Map<String, String> settings = new HashMap<>();
        settings.put("JdbcUrl", "jdbc:hsqldb:mem:" + db);
        settings.put("JdbcDriver", "org.hsqldb.jdbc.JDBCDriver");
        people = new JdbcTemplate(DataSourceFactory.INSTANCE.buildDataSource(settings));
        people.execute("CREATE TABLE PEOPLE (PID VARCHAR(10), FORENAME VARCHAR(40), SURNAME VARCHAR(40))");
        people.execute("INSERT INTO PEOPLE VALUES ('1', 'JOHN', 'SMITH'), ('2', 'JON', 'SMYTH'), ('3', 'MARY', 'JONES')");
        sourceId = call(HttpMethod.POST, "configuration/datasource", "{'connection':" + jdbc(db, "PEOPLE")
                + ",'fieldMappings':[{'field':'PID','fieldType':'ID'},{'field':'FORENAME','fieldType':'FORENAMES'},"
                + "{'field':'SURNAME','fieldType':'SURNAME'}]}", HttpStatus.CREATED).get("datasourceId").asInt();
        restSourceId = call(HttpMethod.POST, "configuration/datasource", "{'connection':{'connectionType':'REST',"
                + "'connectionSettings':{}},'fieldMappings':[{'field':'forename','fieldType':'FORENAMES'},"
                + "{'field':'surname','fieldType':'SURNAME'}]}", HttpStatus.CREATED).get("datasourceId").asInt();
        ruleId = call(HttpMethod.POST, "configuration/rule", "{'rules':'" + RULES + "','ruleVersion':'v1'}",
                HttpStatus.CREATED).get("ruleSetId").asInt();
        int keyId = call(HttpMethod.POST, "configuration/blockingKey", "[{'description':'Surname sound','elementSpecifications':"
                + "[{'elementType':'SURNAME','elementModifiers':['NONE'],'algorithm':{'name':'SOUNDEX'}}]}]",
                HttpStatus.CREATED).get(0).get("blockingKeyId").asInt();
        String output = outputJson == null ? "" : ",'outputId':"
                + call(HttpMethod.POST, "configuration/output", outputJson, HttpStatus.CREATED).get("outputId").asInt();
        sessionId = call(HttpMethod.POST, "session", "{'matchStoreConnection':" + jdbc(db + "store", "MATCHES")
                + ",'datasourceIds':[" + sourceId + "," + restSourceId + "],'ruleSetId':" + ruleId + ",'blockingKeyIds':["
                + keyId + "]" + output + "}", HttpStatus.CREATED).get("sessionId").asInt();
    }

    /** Request body of a transaction on record {@code recordId} of the JDBC source. */
    protected String record(String recordId) {
        return "{'sessionId':" + sessionId + ",'datasourceId':" + sourceId + ",'recordId':'" + recordId + "'}";
    }

    /** Sends {@code json} (single quotes for double) to /v2/{@code path}; returns the response. */
    protected ResponseEntity<String> send(HttpMethod method, String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange("/v2/" + path, method,
                new HttpEntity<>(json == null ? null : json.replace('\'', '"'), headers), String.class);
    }

    /** Sends, checks the status and returns the parsed body (null if none). */
    protected JsonNode call(HttpMethod method, String path, String json, HttpStatus expected) throws IOException {
        ResponseEntity<String> response = send(method, path, json);
        assertEquals(response.getBody(), expected, response.getStatusCode());
        return response.getBody() == null ? null : MAPPER.readTree(response.getBody());
    }

    /** Polls the job until it is neither pending nor running. */
    protected JsonNode awaitEnd(int jobId) throws Exception {
        for (int i = 0; i < 600; i++) {
            JsonNode status = call(HttpMethod.GET, "matching/job/" + jobId, null, HttpStatus.OK);
            if (!status.get("state").asText().matches("PENDING|RUNNING")) {
                return status;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("job " + jobId + " did not end");
    }
}
