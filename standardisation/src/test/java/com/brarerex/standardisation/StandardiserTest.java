/*
 * Sets one system property from the shipped standardisation.properties, starts the stub server and
 * initialises a single shared Standardiser once for the whole class, then closes both after the
 * last test. Most tests go through the process helper, which checks the audit entry and turns the
 * elements into a map from element type to content. Order matters in setup: ForenamesRepository
 * reads the root-name property only on its first load, so it is set before anything connects.
 */
package com.brarerex.standardisation;

import com.brarerex.standardisation.api.PropertyKey;
import com.brarerex.standardisation.api.enums.DataType;
import com.brarerex.standardisation.api.enums.ElementModifier;
import com.brarerex.standardisation.api.exceptions.StandardisationConnectionException;
import com.brarerex.standardisation.api.types.Element;
import com.brarerex.standardisation.api.types.Field;
import com.brarerex.standardisation.api.types.Result;
import com.brarerex.standardize.server.StandardizeServer;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Standardiser against the stubs GDQ Standardize server on a free loopback port, connected as
 * StandardisationComponent does: initialise(host, port), then process per element group.
 */
public class StandardiserTest {

    /**
     * Static because the JUnit class-level setup and teardown methods that fill and clear these
     * fields must be static.
     */
    private static StandardizeServer server;
    private static Standardiser standardiser;

    @BeforeClass
    public static void start() throws Exception {
        // The root-name file is found as ComponentsConfiguration finds it: through the shipped
        // standardisation.properties, copied to a system property.
        Properties properties = new Properties();
        // A missing resource gives a null stream, and Properties.load then throws, so setup fails
        // before the server starts.
        try (InputStream in = StandardiserTest.class.getResourceAsStream("/standardisation.properties")) {
            properties.load(in);
        }
        // System.setProperty throws NullPointerException on a null value, so the key must be
        // present in the properties file.
        System.setProperty(PropertyKey.STANDARDISATION_ROOTNAME_FILE_PATH,
                properties.getProperty(PropertyKey.STANDARDISATION_ROOTNAME_FILE_PATH));
        // Port 0 lets the server choose; getPort reads back the port it actually took, which
        // initialise then connects to.
        server = StandardizeServer.start(0);
        standardiser = new Standardiser();
        standardiser.initialise("127.0.0.1", server.getPort());
    }

    @AfterClass
    public static void stop() {
        standardiser.terminate();
        server.close();
    }

    /**
     * Only for inputs with at least one field of a type InputNormaliser sends to the server, since
     * such a call gives exactly one audit entry. Collectors.toMap throws on a repeated key, so two
     * elements of the same type fail the test.
     */
    private static Map<DataType, Map<ElementModifier, String>> process(Field... fields) throws Exception {
        Result result = standardiser.process(Arrays.asList(fields));
        assertEquals(1, result.getAuditEvents().size());
        assertTrue(result.getAuditEvents().get(0).startsWith("[Standardisation API] Call time { "));
        return result.getElements().stream().collect(Collectors.toMap(Element::getElementType, Element::getContent));
    }

    /**
     * Map.equals compares entries, so an element whose content also holds another modifier does
     * not equal this.
     */
    private static Map<ElementModifier, String> none(String value) {
        return Collections.singletonMap(ElementModifier.NONE, value);
    }

    @Test
    public void freeTextNameIsSplitIntoParts() throws Exception {
        // Pins that a free-text NAME yields no NAME element, that the accent is stripped, and that
        // JOSE, which has no alias, keeps itself as its root name.
        Map<DataType, Map<ElementModifier, String>> elements = process(new Field("Mister José van Dam", DataType.NAME));

        assertEquals("MISTER", elements.get(DataType.TITLE).get(ElementModifier.NONE));
        assertEquals("MR", elements.get(DataType.TITLE).get(ElementModifier.STANDARD_SPELLING));
        assertEquals("M", elements.get(DataType.GENDER).get(ElementModifier.DERIVED));
        assertEquals("JOSE", elements.get(DataType.FORENAMES).get(ElementModifier.NONE));
        assertEquals("JOSE", elements.get(DataType.FORENAMES).get(ElementModifier.ROOT_NAME));
        assertEquals(none("VAN"), elements.get(DataType.SURNAMEPREFIX));
        // The surname element holds the prefix and surname joined without a space, while the
        // prefix also appears on its own.
        assertEquals(none("VANDAM"), elements.get(DataType.SURNAME));
        assertFalse(elements.containsKey(DataType.NAME));
    }

    @Test
    public void granularNamesGetRootName() throws Exception {
        Map<DataType, Map<ElementModifier, String>> elements = process(
                new Field("Mrs", DataType.TITLE), new Field("Bob Liz", DataType.FORENAMES), new Field("Smith", DataType.SURNAME));

        assertEquals("BOB LIZ", elements.get(DataType.FORENAMES).get(ElementModifier.NONE));
        // Each name is looked up separately (BOB gives ROBERT, LIZ gives ELIZABETH), so this
        // relies on the configured alias file containing both.
        assertEquals("ROBERT ELIZABETH", elements.get(DataType.FORENAMES).get(ElementModifier.ROOT_NAME));
        assertEquals(none("SMITH"), elements.get(DataType.SURNAME));
        assertEquals("F", elements.get(DataType.GENDER).get(ElementModifier.DERIVED));
    }

    @Test
    public void nameFallsBackToInputWhenOutputDoesNotContainIt() throws Exception {
        // The free-text name gives surname SMITH first, so the supplied surname JONES is not found
        // and the name parts are replaced by the raw inputs.
        Map<DataType, Map<ElementModifier, String>> elements = process(
                new Field("John Smith", DataType.NAME), new Field("Jones", DataType.SURNAME));

        assertEquals(none("JONES"), elements.get(DataType.SURNAME));
        // Only raw inputs remain and none of them is a FORENAMES field, so no forenames element is
        // left.
        assertFalse(elements.containsKey(DataType.FORENAMES));
    }

    @Test
    public void addressPostcodeCountryAndDate() throws Exception {
        Map<DataType, Map<ElementModifier, String>> elements = process(
                new Field("12A High Street", DataType.PREMISEANDSTREET), new Field("Leeds", DataType.LOCALITY),
                new Field(" ls12ab ", DataType.POSTCODE), new Field("United Kingdom", DataType.COUNTRY),
                new Field("17/05/1980", DataType.DATE));

        assertEquals(none("12A"), elements.get(DataType.BUILDINGNUMBER));
        assertEquals("ST", elements.get(DataType.BUILDINGTYPE).get(ElementModifier.STANDARD_ABBREVIATION));
        assertEquals(none("HIGH STREET"), elements.get(DataType.BUILDINGDESCRIPTION));
        assertEquals(none("LEEDS"), elements.get(DataType.LOCALITY));
        // " ls12ab " is trimmed and upper-cased, and a space goes before the last three
        // characters, giving "LS1 2AB".
        assertEquals(none("LS1 2AB"), elements.get(DataType.POSTCODE));
        assertEquals(none("GBR"), elements.get(DataType.COUNTRYISO3));
        // The date is read day first, so 17/05/1980 becomes 1980-05-17.
        assertEquals(none("1980-05-17"), elements.get(DataType.DATE));

        Map<DataType, Map<ElementModifier, String>> address = process(new Field("1-5 Station Road, York, YO1 7HH", DataType.ADDRESS));
        assertEquals(none("1-5"), address.get(DataType.BUILDINGNUMBER));
        assertEquals(none("STATION ROAD"), address.get(DataType.BUILDINGDESCRIPTION));
        assertEquals(none("YORK"), address.get(DataType.LOCALITY));
        assertEquals(none("YO1 7HH"), address.get(DataType.POSTCODE));
    }

    @Test
    public void fieldsNotSentAreNormalisedWithoutACall() throws Exception {
        // GENERIC_STRING is not sent to the server, so the content is only stripped of accents,
        // upper-cased and trimmed, and the Result has no audit entries.
        Result result = standardiser.process(Collections.singletonList(new Field(" café ", DataType.GENERIC_STRING)));

        assertEquals(new Result(Collections.singletonList(new Element(none("CAFE"), DataType.GENERIC_STRING)),
                Collections.emptyList()), result);
    }

    @Test
    public void serverDownGivesConnectionException() throws Exception {
        int port;
        // Closing the socket frees the port, so nothing should be listening when the client tries
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            // A separate Standardiser keeps the shared one connected; fail() makes the test fail
            // if initialise returns normally.
            new Standardiser(new StandardiserClient(2, 10)).initialise("127.0.0.1", port);
            fail();
        } catch (StandardisationConnectionException expected) {
            assertEquals("[Standardisation Client] Failed to connect to server", expected.getMessage());
        }
    }
}
