/*
 * Checks that each connection type rejects an unusable settings map with one
 * ConfigurationException whose message names every problem found, not only the first: missing
 * required settings, conflicting settings such as ColumnWidths with Delimiter, and a password
 * given without a user name.
 */
package com.brarerex.matching.dataconnector;

import static com.brarerex.matching.dataconnector.ConnectorFixtures.settings;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;

import java.util.Map;

import org.junit.Test;

public class ConnectionSettingsTest {

    @Test
    public void invalidSettingsAreRefusedNamingEachProblem() {
        assertRefused(DataConnectionType.FLATFILE, settings("Header", "true", "ColumnWidths", "2", "Delimiter", ";"),
            "The Path setting has not been configured.", "Found conflicting settings 'ColumnWidths' and 'Delimiter'.");
        assertRefused(DataConnectionType.JDBC, settings("Table", "T", "Password", "p"),
            "The JdbcUrl setting", "The JdbcDriver setting", "No UserName has been configured.");
        assertRefused(DataConnectionType.MONGO, settings("MongoUrl", "localhost"),
            "The MongoPort setting", "The Database setting", "The Collection setting");
        assertRefused(DataConnectionType.JMS, settings("TimeoutMS", "10"),
            "The BrokerURL setting", "The JmsQueueName setting");
    }

    /**
     * Passes only if creation throws ConfigurationException and its message contains each expected
     * fragment; the AssertionError from fail() and any other exception type escape the catch, so
     * both fail the test.
     */
    private static void assertRefused(DataConnectionType type, Map<String, String> settings, String... problems) {
        try {
            type.createConnectionConfiguration(1, settings);
            fail(type + " accepted " + settings);
        } catch (ConfigurationException e) {
            for (String problem : problems) {
                assertTrue(e.getMessage(), e.getMessage().contains(problem));
            }
        }
    }
}
