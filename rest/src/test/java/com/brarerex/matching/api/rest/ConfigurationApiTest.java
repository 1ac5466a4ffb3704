/*
 * Starts the application's own Spring context behind MockMvc and checks the system endpoints and
 * the configuration endpoints for data sources, outputs, rule sets, blocking keys and sessions.
 * The JSON constants are the request bodies, and tests make them invalid by small text
 * replacements. The id helper reads the new id from each 201 answer, so later requests and bodies
 * can refer to it.
 */
package com.brarerex.matching.api.rest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The system and configuration jobs of the REST service, through the application's own context.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = MatchingApplication.class)
@AutoConfigureMockMvc
public class ConfigurationApiTest {

    /**
     * A flat-file data source with a header row; the field names are column positions, with "1" as
     * the record id and "2" as the name.
     */
    static final String DATA_SOURCE = "{\"description\":\"people\",\"connection\":{\"connectionType\":\"FLATFILE\","
            + "\"connectionSettings\":{\"Path\":\"people.csv\",\"Header\":\"true\"}},"
            + "\"fieldMappings\":[{\"field\":\"1\",\"fieldType\":\"ID\"},{\"field\":\"2\",\"fieldType\":\"NAME\"}]}";
    /**
     * The output maps field "2" of source 1 into the NAME output column.
     */
    static final String OUTPUT = "{\"description\":\"out\",\"connection\":{\"connectionType\":\"FLATFILE\","
            + "\"connectionSettings\":{\"Path\":\"out.csv\",\"Header\":\"true\"}},"
            + "\"outputMapping\":[{\"inputField\":[{\"source\":1,\"field\":\"2\"}],\"outputField\":\"NAME\"}]}";
    /**
     * A rule set in the rules language; the tests break it by referring to an undefined rule or by
     * dropping a closing bracket.
     */
    static final String RULE = "{\"description\":\"names\",\"ruleVersion\":\"v1\",\"rules\":\"Surname.Close = Levenshtein[1];"
            + " Match.Close = Surname.Close;\"}";
    /**
     * A one-element array of blocking keys built from the first three letters of the surname, for
     * country code GBR.
     */
    static final String KEYS = "[{\"description\":\"surname\",\"countryCode\":\"GBR\",\"elementSpecifications\":"
            + "[{\"elementType\":\"SURNAME\",\"algorithm\":{\"name\":\"START_SUBSTRING\",\"properties\":{\"length\":3}}}]}]";

    @Autowired
    private MockMvc mvc;

    /**
     * Sends the body with the JSON content type, which every POST and PUT in these tests goes
     * through.
     */
    private ResultActions send(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    public void systemJobsReportTheRefusedLicence() throws Exception {
        // The status is 200 even though no licence is found: the body reports unlicensed with an
        // "Unable to locate" message and warns about the matching.configLocation setting.
        mvc.perform(get("/v2/system/status")).andExpect(status().isOk())
                .andExpect(jsonPath("$.licenseStatus.isLicensed").value(false))
                .andExpect(jsonPath("$.licenseStatus.messages", containsString("Unable to locate")))
                .andExpect(jsonPath("$.warnings", containsString("matching.configLocation")));
        // A code in the wrong format is refused as invalid; a well-formed one passes that check
        // and then fails on the missing licence instead.
        send(post("/v2/system/applyUpdateCode"), "abc-1").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.messages", containsString("Invalid update code.")));
        send(post("/v2/system/applyUpdateCode"), "ABC123").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.messages", not(containsString("Invalid update code."))))
                .andExpect(jsonPath("$.messages", containsString("Unable to locate")));
        // Info answers 200 with an empty body, as the field-less SystemInfo model implies.
        mvc.perform(get("/v2/system/info")).andExpect(status().isOk()).andExpect(content().string(""));
        mvc.perform(get("/v2/api-docs")).andExpect(status().isOk())
                .andExpect(content().string(containsString("/v2/system/status")));
    }

    @Test
    public void dataSourcesAndOutputsAreCreatedReadUpdatedAndDeleted() throws Exception {
        // Data sources and outputs go through the same create, read, update and delete cycle; each
        // row gives the path segment and the body.
        for (String[] job : new String[][]{{"datasource", DATA_SOURCE, "datasourceId"}, {"output", OUTPUT, "outputId"}}) {
            String path = "/v2/configuration/" + job[0];
            // The Location header of the 201 answer is the resource URL used for the get, put and
            // delete that follow.
            String location = send(post(path), job[1]).andExpect(status().isCreated())
                    .andReturn().getResponse().getHeader("Location");
            mvc.perform(get(location)).andExpect(status().isOk())
                    .andExpect(jsonPath("$.description").value(job[0].equals("output") ? "out" : "people"));
            // Prefixing the description with "new " lets the list endpoint show that the update
            // was stored.
            send(put(location), job[1].replace("\"description\":\"", "\"description\":\"new ")).andExpect(status().isOk());
            mvc.perform(get(path)).andExpect(jsonPath("$[*].description", hasItem(containsString("new "))));
            mvc.perform(delete(location)).andExpect(status().isNoContent());
            // Once deleted, the same URL answers 404.
            mvc.perform(get(location)).andExpect(status().isNotFound());
            // Replacing the connection type with JSON null must fail validation with 400.
            send(post(path), job[1].replace("\"FLATFILE\"", "null")).andExpect(status().isBadRequest());
        }
    }

    @Test
    public void rulesAreValidatedByTheRulesEngine() throws Exception {
        String location = send(post("/v2/configuration/rule"), RULE).andExpect(status().isCreated())
                .andReturn().getResponse().getHeader("Location");
        mvc.perform(get(location)).andExpect(jsonPath("$.rules", containsString("Surname.Close")));
        // Replacing the referenced rule with the undefined Person.Close is refused, and the first
        // error message names Person.
        send(put(location), RULE.replace("Match.Close = Surname.Close", "Match.Close = Person.Close"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$[0]", containsString("Person")));
        // An unclosed bracket yields exactly one error message.
        send(post("/v2/configuration/rule"), RULE.replace("[1]", "[1")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$", hasSize(1)));
        mvc.perform(delete(location)).andExpect(status().isNoContent());
    }

    @Test
    public void blockingKeysAndTheShippedDefaults() throws Exception {
        // The blocking key endpoint takes and returns an array, so the new id is read from its
        // first element.
        int id = id(send(post("/v2/configuration/blockingKey"), KEYS), "[0].blockingKeyId");
        mvc.perform(get("/v2/configuration/blockingKey/" + id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.elementSpecifications[0].algorithm.properties.length").value(3));
        mvc.perform(get("/v2/configuration/blockingKey")).andExpect(jsonPath("$[*].blockingKeyId", hasItem(id)));
        mvc.perform(delete("/v2/configuration/blockingKey/" + id)).andExpect(status().isNoContent());
        // The two-letter code GB in place of GBR is refused with 400.
        send(post("/v2/configuration/blockingKey"), KEYS.replace("GBR", "GB")).andExpect(status().isBadRequest());

        // The shipped defaults hold three keys in all and two for GBR, looked up here in lower
        // case; an unknown country code gives 404.
        mvc.perform(get("/v2/configuration/blockingKey/default")).andExpect(jsonPath("$", hasSize(3)));
        mvc.perform(get("/v2/configuration/blockingKey/default/gbr")).andExpect(jsonPath("$", hasSize(2)));
        mvc.perform(get("/v2/configuration/blockingKey/default/XYZ")).andExpect(status().isNotFound());
    }

    @Test
    public void sessionCreationGeneratesTheMatchStoreSchema() throws Exception {
        // Each prerequisite is created first, and its id is spliced into the session body, whose
        // %d slot takes the rule set id.
        int source = id(send(post("/v2/configuration/datasource"), DATA_SOURCE), "datasourceId");
        int output = id(send(post("/v2/configuration/output"), OUTPUT), "outputId");
        int rule = id(send(post("/v2/configuration/rule"), RULE), "ruleSetId");
        int key = id(send(post("/v2/configuration/blockingKey"), KEYS), "[0].blockingKeyId");
        String session = "{\"description\":\"s\",\"matchStoreConnection\":{\"connectionType\":\"JDBC\",\"connectionSettings\":"
                + "{\"JdbcUrl\":\"jdbc:hsqldb:mem:sessionstore\",\"JdbcDriver\":\"org.hsqldb.jdbc.JDBCDriver\",\"Table\":\"PEOPLE\"}},"
                + "\"datasourceIds\":[" + source + "],\"outputId\":" + output + ",\"ruleSetId\":%d,\"blockingKeyIds\":[" + key + "]}";

        // A rule set id 100 above the real one is expected not to exist, so creation fails and the
        // first error names that id.
        send(post("/v2/session"), String.format(session, rule + 100)).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$[0]", containsString(String.valueOf(rule + 100))));
        int id = id(send(post("/v2/session"), String.format(session, rule)), "sessionId");
        mvc.perform(get("/v2/session/" + id)).andExpect(status().isOk()).andExpect(jsonPath("$.ruleSetId").value(rule));
        // Creating the session must have made the match store table: the in-memory HSQLDB database
        // is opened by the same URL, which reaches it because it lives in the same JVM, and the
        // PEOPLE% pattern also accepts table names that extend PEOPLE.
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:sessionstore");
             ResultSet tables = connection.getMetaData().getTables(null, null, "PEOPLE%", null)) {
            assertTrue(tables.next());
        }
        mvc.perform(delete("/v2/session/" + id)).andExpect(status().isNoContent());
    }

    /**
     * Asserts a 201 answer, then reads an integer at "$." plus the given path, for example
     * "$.[0].blockingKeyId".
     */
    private int id(ResultActions created, String path) throws Exception {
        String body = created.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        return com.jayway.jsonpath.JsonPath.read(body, "$." + path);
    }
}
