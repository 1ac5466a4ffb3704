/*
 * Starts the matching application twice on a random port, both times with the same temporary
 * configLocation folder. The first run posts a data source configuration and is then closed. After
 * that the folder must hold DataSourceConfigRepository.json, and the second run must return a
 * configuration containing "people" from the datasource endpoint.
 */
package com.brarerex.matching.api.rest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import java.io.File;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

/**
 * With matching.configLocation set, the repositories are saved as JSON and loaded at the next start.
 */
public class ConfigurationPersistenceTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private final RestTemplate rest = new RestTemplate();

    @Test
    public void configurationsSurviveARestart() throws Exception {
        File folder = temporaryFolder.newFolder();
        // Port 0 makes the server bind a free port, which url reads back; both runs get the same
        // folder.
        String[] args = {"--server.port=0", "--matching.configLocation=" + folder};
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        try (ConfigurableApplicationContext first = SpringApplication.run(MatchingApplication.class, args)) {
            rest.postForEntity(url(first, "datasource"), new HttpEntity<>(ConfigurationApiTest.DATA_SOURCE, headers), String.class);
        }
        // Checked only after the first context has closed.
        assertTrue(new File(folder, "DataSourceConfigRepository.json").isFile());

        try (ConfigurableApplicationContext second = SpringApplication.run(MatchingApplication.class, args)) {
            assertThat(rest.getForObject(url(second, "datasource"), String.class), containsString("\"people\""));
        }
    }

    private static String url(ConfigurableApplicationContext context, String configuration) {
        // local.server.port holds the port actually bound, not the 0 that was asked for.
        return "http://localhost:" + context.getEnvironment().getProperty("local.server.port")
                + "/v2/configuration/" + configuration;
    }
}
