/*
 * Receives job callbacks on a JDK HttpServer bound to a free loopback port, then schedules three
 * jobs on one session. These are a match job with a callback URI, a matchAndOutput job that is
 * cancelled right away, and an outputMatches job that is polled. Each job that runs must end
 * FAILED with a message starting with REFUSAL, and the match job's final status arrives as the
 * callback body. The callback server stops in finally, even when an assertion fails.
 */
package com.brarerex.matching.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Matching jobs (11): scheduled, launched, refused by the licence check (the native licensing library is not
 * shipped), their final status posted to the callback URI.
 */
public class MatchingJobApiTest extends JobApiTestBase {

    private static final String REFUSAL = "Job Failed. Unable to locate EDQlicGD.dll at ";

    @Test
    public void jobsEndFailedWithTheLicensingRefusal() throws Exception {
        BlockingQueue<String> callbacks = new LinkedBlockingQueue<>();
        // Port 0 picks a free port; a backlog of 0 takes the system default.
        HttpServer callbackServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        callbackServer.createContext("/done", exchange -> {
            // The handler runs on the server's thread; the queue hands each body to the test,
            // which waits in poll.
            callbacks.add(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            // Length -1 sends a reply with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        callbackServer.start();
        try {
            // The output mapping copies the record id (source -1, field $RECORD_ID) into column ID
            // of PEOPLE_OUT, giving the session an output.
            createSession("matchjob", "{'connection':" + jdbc("matchjob", "PEOPLE_OUT") + ",'outputMapping':"
                    + "[{'inputField':[{'source':-1,'field':'$RECORD_ID'}],'outputField':'ID'}]}");
            String callbackUri = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + callbackServer.getAddress().getPort() + "/done";
            JsonNode match = call(HttpMethod.POST, "matching/job/match", "{'sessionId':" + sessionId
                    + ",'description':'match','callbackUri':'" + callbackUri + "'}", HttpStatus.ACCEPTED);
            assertEquals("PENDING", match.get("state").asText());
            int cancelled = call(HttpMethod.POST, "matching/job/matchAndOutput", job(), HttpStatus.ACCEPTED).get("jobId").asInt();

            // while a job is pending or running, transactions are refused; a pending job can be cancelled
            call(HttpMethod.POST, "transaction/add", record("1"), HttpStatus.CONFLICT);
            // The cancel reply already carries the new state.
            assertEquals("CANCELLED", call(HttpMethod.POST, "matching/job/" + cancelled + "/cancel", "{}", HttpStatus.OK)
                    .get("state").asText());
            int output = call(HttpMethod.POST, "matching/job/outputMatches", job(), HttpStatus.ACCEPTED).get("jobId").asInt();

            // A callback still missing after 60 seconds fails the test here.
            JsonNode status = MAPPER.readTree(callbacks.poll(60, TimeUnit.SECONDS));
            assertEquals(match.get("jobId"), status.get("jobId"));
            assertEquals("FAILED", status.get("state").asText());
            assertTrue(status.get("message").asText(), status.get("message").asText().startsWith(REFUSAL));
            JsonNode last = awaitEnd(output);
            assertEquals("FAILED", last.get("state").asText());
            assertTrue(last.get("message").asText().startsWith(REFUSAL));
            Set<Integer> listed = new HashSet<>();
            // Other jobs may share the list, so only containment is checked.
            call(HttpMethod.GET, "matching/job", null, HttpStatus.OK).forEach(job -> listed.add(job.get("jobId").asInt()));
            assertTrue(listed.containsAll(Arrays.asList(match.get("jobId").asInt(), cancelled, output)));
            assertEquals("CANCELLED", call(HttpMethod.GET, "matching/job/" + cancelled, null, HttpStatus.OK).get("state").asText());
            // call returns null for an empty body, so both replies must be empty.
            assertNull(call(HttpMethod.GET, "matching/job/" + output + "/summary", null, HttpStatus.OK));
            assertNull(call(HttpMethod.DELETE, "matching/job/" + output, null, HttpStatus.OK));

            // errors: unknown session or job
            call(HttpMethod.POST, "matching/job/match", "{'sessionId':999}", HttpStatus.BAD_REQUEST);
            call(HttpMethod.GET, "matching/job/999", null, HttpStatus.NOT_FOUND);
            call(HttpMethod.POST, "matching/job/999/cancel", "{}", HttpStatus.NOT_FOUND);
        } finally {
            callbackServer.stop(0);
        }
    }

    private String job() {
        return "{'sessionId':" + sessionId + "}";
    }
}
