/*
 * Drives match store transactions, blocking key statistics and searches through the REST API. Each
 * test builds its own session on a separately named in-memory database via createSession, then
 * adds records with add. assertResult checks a transaction result's outcome, its cluster id and
 * its sorted record ids. The expected cluster ids follow from the exact order of the transactions
 * in each test, so reordering steps changes them.
 */
package com.brarerex.matching.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Jobs on a session's match store, filled by transactions: add/update/delete (14), blocking key statistics (10) and
 * real-time search (13).
 */
public class MatchStoreApiTest extends JobApiTestBase {

    @Test
    public void transactionsStandardiseKeyScoreAndClusterRecords() throws Exception {
        createSession("transactions", null);
        assertResult(add("1"), "ADD_NEW", 1, "[1]");
        // JON SMYTH shares Soundex block S530 with JOHN SMITH and is one edit away in each name,
        // so it joins cluster 1.
        assertResult(add("2"), "ADD_EXISTING", 1, "[1, 2]");
        // JONES codes to J520, a block of its own, so record 3 opens cluster 2.
        assertResult(add("3"), "ADD_NEW", 2, "[3]");
        // record 4 shares SMITH's block but matches no one there: it gets a cluster of its own
        people.update("INSERT INTO PEOPLE VALUES ('4', 'ZED', 'SMITT')");
        assertResult(add("4"), "ADD_NEW", 3, "[4]");

        // record 2 becomes MARY JONES: it leaves JOHN SMITH's cluster and joins record 3, both get fresh ids
        people.update("UPDATE PEOPLE SET FORENAME = 'MARY', SURNAME = 'JONES' WHERE PID = '2'");
        JsonNode update = call(HttpMethod.POST, "transaction/update", record("2"), HttpStatus.OK).get("results").get(0);
        assertResult(update, "COMPLEX", 4, "[2, 3]");
        assertEquals(3, update.get("changes").size());
        JsonNode delete = call(HttpMethod.POST, "transaction/delete", record("1"), HttpStatus.OK).get("results").get(0);
        // The update left record 1 alone in cluster 5, so the cluster that record 2 left also got
        // a new id. Deleting its only record ends that cluster, hence no cluster id and no
        // records.
        assertResult(delete, "DELETE_CLUSTER", null, "[]");
        assertEquals(5, delete.get("changes").get(0).get("prevClusterId").asInt());
        // record 3, first in its cluster, becomes ZOE JONES: it stays in the block but leaves record 2, which is
        // clustered again on its own though its only pair was with record 3
        people.update("UPDATE PEOPLE SET FORENAME = 'ZOE' WHERE PID = '3'");
        JsonNode leave = call(HttpMethod.POST, "transaction/update", record("3"), HttpStatus.OK).get("results").get(0);
        // Record 3 alone gets cluster 7, and the search below finds record 2 in cluster 6.
        assertResult(leave, "SPLIT", 7, "[3]");
        assertEquals("6", call(HttpMethod.GET, "search/" + sessionId + "/" + sourceId + "/2", null, HttpStatus.OK)
                .get("results").get(0).get("clusterId").asText());

        // errors: record already stored, unknown record, data source not in the session, missing session
        assertTrue(call(HttpMethod.POST, "transaction/add", record("3"), HttpStatus.NOT_FOUND).get("message").asText()
                .startsWith("Record already exists"));
        // Record 99 is not in PEOPLE, so the source lookup fails.
        assertTrue(call(HttpMethod.POST, "transaction/add", record("99"), HttpStatus.BAD_REQUEST).get("message").asText()
                .contains("No record found with ID 99"));
        // Only the datasourceId field is rewritten, so the session and record stay valid and just
        // that check fails.
        call(HttpMethod.POST, "transaction/add", record("1").replace("'datasourceId':" + sourceId, "'datasourceId':999"),
                HttpStatus.BAD_REQUEST);
        // Likewise only the sessionId is rewritten.
        call(HttpMethod.POST, "transaction/add", record("1").replace("'sessionId':" + sessionId, "'sessionId':999"),
                HttpStatus.BAD_REQUEST);
    }

    @Test
    public void blockingKeyStatisticsComeFromTheMatchStore() throws Exception {
        createSession("statistics", null);
        addAll();
        JsonNode statistic = call(HttpMethod.GET, "session/" + sessionId + "/blockingKeyStatistics", null, HttpStatus.OK)
                .get("blockingKeyStatistics").get(0);
        // With records 1 to 3 added, the two blocks hold 2 and 1 records: count 2, minimum 1,
        // maximum 2, mean (2 + 1) / 2 = 1.5.
        JsonNode blocks = statistic.get("statisticsIncludingExceptions");
        // Soundex S530 holds SMITH and SMYTH, J520 holds JONES
        assertEquals("Surname sound 2 1 2 1.5", statistic.get("description").asText() + " " + blocks.get("blockCount")
                + " " + blocks.get("minimum") + " " + blocks.get("maximum") + " " + blocks.get("mean"));
        // An unknown session id gives 404 here.
        call(HttpMethod.GET, "session/999/blockingKeyStatistics", null, HttpStatus.NOT_FOUND);
    }

    @Test
    public void searchFindsTheStoredNearDuplicate() throws Exception {
        createSession("search", null);
        addAll();
        // The search names the REST source's fields. SMITHE is one edit from SMITH and two from
        // SMYTH, so only record 1 passes Surname.Close.
        JsonNode results = call(HttpMethod.POST, "search/" + sessionId,
                "{'search':{'forename':'JOHN','surname':'SMITHE'}}", HttpStatus.OK).get("results");
        assertEquals(1, results.size());
        assertEquals("{\"recordId\":\"1\",\"sourceId\":\"" + sourceId + "\",\"clusterId\":\"1\"}",
                results.get(0).get("record").toString());
        assertEquals("CLOSE", results.get(0).get("matchStatus").asText());
        // Cluster 1 holds records 1 and 2.
        assertEquals(2, call(HttpMethod.GET, "search/" + sessionId + "/1", null, HttpStatus.OK).get("results").size());
        assertEquals("2", call(HttpMethod.GET, "search/" + sessionId + "/" + sourceId + "/3", null, HttpStatus.OK)
                .get("results").get(0).get("clusterId").asText());

        // errors: no match, unknown record, unknown cluster, unknown session
        ResponseEntity<String> none = send(HttpMethod.POST, "search/" + sessionId, "{'search':{'forename':'ZED','surname':'ZULU'}}");
        assertEquals(HttpStatus.NOT_FOUND, none.getStatusCode());
        // The no-match reason travels in a response header named Bad match.
        assertEquals("No record(s) matching provided criteria", none.getHeaders().getFirst("Bad match"));
        call(HttpMethod.GET, "search/" + sessionId + "/" + sourceId + "/99", null, HttpStatus.NOT_FOUND);
        call(HttpMethod.GET, "search/" + sessionId + "/77", null, HttpStatus.NOT_FOUND);
        // This reply's body is plain text, compared whole.
        assertEquals("Invalid session ID", send(HttpMethod.POST, "search/999", "{'search':{'surname':'SMITH'}}").getBody());
    }

    private JsonNode add(String recordId) throws Exception {
        // Expects 200 and returns the first entry of results.
        return call(HttpMethod.POST, "transaction/add", record(recordId), HttpStatus.OK).get("results").get(0);
    }

    private void addAll() throws Exception {
        for (String id : new String[] {"1", "2", "3"}) {
            add(id);
        }
    }

    private static void assertResult(JsonNode result, String outcome, Integer clusterId, String recordsInCluster) {
        assertEquals(outcome, result.get("outcome").asText());
        // A null expected id becomes the text "null", which is what asText gives for a JSON null
        // clusterId.
        assertEquals(String.valueOf(clusterId), result.get("clusterId").asText());
        // Sorting the recId strings makes the check independent of response order and gives the
        // "[1, 2]" form of toString.
        Set<String> records = new TreeSet<>();
        result.get("recordsInCluster").forEach(r -> records.add(r.get("recId").asText()));
        assertEquals(recordsInCluster, records.toString());
    }
}
