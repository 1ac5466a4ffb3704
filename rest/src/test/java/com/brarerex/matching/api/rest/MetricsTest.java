/*
 * Starts the service with web and CSV metrics switched on and reads the JVM gauges from
 * /monitoring/metrics. It then runs a match job until it fails and waits for the CSV reporter to
 * write the memory gauge's file under target/metrics-test.
 */
package com.brarerex.matching.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.junit.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Metrics (17): the "Matching" registry's JVM gauges served at /monitoring/*, a job's metrics written as CSV.
 */
@SpringBootTest(classes = MatchingApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"matching.metrics.web.active=true", "matching.metrics.csv.active=true",
                "matching.metrics.csv.path=target/metrics-test"})
public class MetricsTest extends JobApiTestBase {

    @Test
    public void jvmGaugesAreServedAndJobMetricsWrittenAsCsv() throws Exception {
        JsonNode gauges = MAPPER.readTree(rest.getForObject("/monitoring/metrics", String.class)).get("gauges");
        double used = gauges.get("jvm.memory.runtime.used.pct").get("value").asDouble();
        // The memory gauge is a fraction, so it must lie in (0, 1], and CPU time must already be
        // above zero; the gauges' JSON serves as the failure message.
        assertTrue(gauges.toString(), used > 0 && used <= 1 && gauges.get("jvm.cpu.time.seconds").get("value").asDouble() > 0);

        File csvPath = new File("target/metrics-test");
        // Emptied first, so a file from an earlier run cannot pass the check.
        FileUtils.deleteDirectory(csvPath);
        createSession("metrics", null);
        int job = call(HttpMethod.POST, "matching/job/match", "{'sessionId':" + sessionId + "}", HttpStatus.ACCEPTED)
                .get("jobId").asInt();
        assertEquals("FAILED", awaitEnd(job).get("state").asText());
        // the reporter writes its last report once the job has ended
        Collection<File> csv = Collections.emptyList();
        // Up to 100 polls of 100 ms each, about ten seconds; TrueFileFilter searches subfolders
        // too.
        for (int i = 0; i < 100 && csv.isEmpty(); i++) {
            Thread.sleep(100);
            csv = FileUtils.listFiles(csvPath, new NameFileFilter("jvm.memory.runtime.used.pct.csv"), TrueFileFilter.INSTANCE);
        }
        assertEquals(1, csv.size());
    }
}
