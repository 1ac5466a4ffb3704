/*
 * Runs the audit endpoints end to end. A second table is registered as its own data source, and a
 * pair of records across the two sources is evaluated, first under the session's rules and then
 * under an override rule set. Bad sessions, sources and records are refused with 400, and an audit
 * page past the data comes back empty but still carries its links.
 */
package com.brarerex.matching.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Audit (15): two records, each read through its own source, scored under the session's rules or an override rule.
 */
public class AuditApiTest extends JobApiTestBase {

    @Test
    public void evaluateScoresTwoRecordsWithAuditLines() throws Exception {
        createSession("audit", null);
        people.execute("CREATE TABLE OTHERS (PID VARCHAR(10), FORENAME VARCHAR(40), SURNAME VARCHAR(40))");
        people.execute("INSERT INTO OTHERS VALUES ('9', 'JON', 'SMYTHE')");
        int others = call(HttpMethod.POST, "configuration/datasource", "{'connection':" + jdbc("audit", "OTHERS")
                + ",'fieldMappings':[{'field':'PID','fieldType':'ID'},{'field':'FORENAME','fieldType':'FORENAMES'},"
                + "{'field':'SURNAME','fieldType':'SURNAME'}]}", HttpStatus.CREATED).get("datasourceId").asInt();
        // The pair fragment is reused by every call below; the error cases derive from it by text
        // replacement, for example source id 999 or record '77' in place of '9'.
        String pair = "'recordSource1':" + sourceId + ",'recordId1':'2','recordSource2':" + others + ",'recordId2':'9'";

        JsonNode evaluation = call(HttpMethod.POST, "audit/evaluate", "{'sessionId':" + sessionId + "," + pair + "}", HttpStatus.OK);
        // Under the session's rules the surnames SMYTH and SMYTHE differ by one edit, which gives
        // CLOSE, and the audit list must show that edit-distance line.
        assertEquals("CLOSE", evaluation.get("matchLevel").asText());
        assertTrue(evaluation.get("auditList").toString(),
                evaluation.get("auditList").toString().contains("(SMYTH and SMYTHE) = [EditDistanceResult{distance=1"));
        // The override rule set needs exact surname equality, which SMYTH against SMYTHE cannot
        // meet.
        int exact = call(HttpMethod.POST, "configuration/rule", "{'rules':'Surname.Exact = [ExactMatch]; Match.Exact = Surname.Exact;',"
                + "'ruleVersion':'v1'}", HttpStatus.CREATED).get("ruleSetId").asInt();
        // No sessionId is sent here, so the rules come from the override rule set and the level
        // drops to NONE.
        evaluation = call(HttpMethod.POST, "audit/evaluate", "{'overrideRuleId':" + exact + "," + pair + "}", HttpStatus.OK);
        assertEquals("NONE", evaluation.get("matchLevel").asText());
        assertTrue(evaluation.get("auditList").toString().contains("MATCH.EXACT evaluates [FALSE]"));

        // errors: missing session, unknown data source, unknown record
        call(HttpMethod.POST, "audit/evaluate", "{'sessionId':999," + pair + "}", HttpStatus.BAD_REQUEST);
        // Only the second source id is swapped for 999, so the session and the first record stay
        // valid.
        call(HttpMethod.POST, "audit/evaluate", "{'sessionId':" + sessionId + "," + pair.replace("'recordSource2':" + others,
                "'recordSource2':999") + "}", HttpStatus.BAD_REQUEST);
        assertTrue(call(HttpMethod.POST, "audit/evaluate", "{'sessionId':" + sessionId + "," + pair.replace("'9'", "'77'") + "}",
                HttpStatus.BAD_REQUEST).get("message").asText().contains("No record found with ID 77"));

        // audit entries: an empty page with its links
        JsonNode page = call(HttpMethod.GET, "session/" + sessionId + "/audit/CLOSE?pageNumber=2", null, HttpStatus.OK);
        // Page 2 of the CLOSE entries is empty, yet the response still links to pages 1 and 3 with
        // a page size of 20, which the request never set.
        assertEquals(0, page.get("items").size());
        assertTrue(page.toString(), page.toString().contains("audit/CLOSE?pageSize=20&pageNumber=3"));
        assertTrue(page.toString(), page.toString().contains("audit/CLOSE?pageSize=20&pageNumber=1"));
    }
}
