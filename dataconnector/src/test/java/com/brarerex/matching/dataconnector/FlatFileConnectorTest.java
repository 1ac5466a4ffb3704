/*
 * Round-trips flat files through the FLATFILE input and output connectors. Each test writes a
 * source file into a temporary folder and reads it into records through three column mappings. It
 * then writes the records back with the name and town mappings first and compares the exact file
 * text. One test covers comma-separated data with a header row and a quoted field; the other
 * covers fixed-width columns with a padding character.
 */
package com.brarerex.matching.dataconnector;

import static com.brarerex.matching.dataconnector.ConnectorFixtures.input;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.output;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.person;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.readAll;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.settings;
import static com.brarerex.matching.dataconnector.ConnectorFixtures.writeAll;
import static org.junit.Assert.assertEquals;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlatFileConnectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void csvWithHeaderIsReadAndWritten() throws Exception {
        // The second data row quotes a value that contains a comma, so the reader must keep "Ray,
        // Bob" as one value instead of splitting it across two columns.
        String in = write("in.csv", "id,name,town\n1,Ann Lee,York\n2,\"Ray, Bob\",Leeds\n");
        String out = new File(folder.getRoot(), "out.csv").getPath();

        InputConnector input = input(DataConnectionType.FLATFILE, settings("Path", in, "Header", "true"), "1", "2", "3");
        List<Record> records = readAll(input);
        assertEquals(Arrays.asList(person("1", "Ann Lee", "York"), person("2", "Ray, Bob", "Leeds")), records);

        writeAll(input, output(DataConnectionType.FLATFILE, settings("Path", out, "Header", "true"), "2", "3"), records);
        // The header comes out in upper case, with ID and CLUSTER after the two mapped fields. The
        // value with a comma is quoted again on output, and both rows carry cluster 7.
        assertEquals("NAME,TOWN,ID,CLUSTER\nAnn Lee,York,1,7\n\"Ray, Bob\",Leeds,2,7\n", read(out));
    }

    @Test
    public void fixedWidthIsReadAndWritten() throws Exception {
        // Each line is 16 characters, the sum of the widths 2, 8 and 6. So "1 Ann Lee York  "
        // splits into "1 ", "Ann Lee " and "York  ", which the expected records show trimmed.
        String in = write("in.txt", "1 Ann Lee York  \n2 Bob Ray Leeds \n");
        String out = new File(folder.getRoot(), "out.txt").getPath();

        InputConnector input = input(DataConnectionType.FLATFILE, settings("Path", in, "ColumnWidths", "2,8,6"),
            "1", "2", "3");
        List<Record> records = readAll(input);
        assertEquals(Arrays.asList(person("1", "Ann Lee", "York"), person("2", "Bob Ray", "Leeds")), records);

        writeAll(input, output(DataConnectionType.FLATFILE,
            settings("Path", out, "ColumnWidths", "8,6,3,2", "PaddingChar", "_"), "2", "3"), records);
        // Values are padded on the right with the padding character up to each width: "Ann Lee" to
        // 8 gives "Ann Lee_", "York" to 6 gives "York__", "1" to 3 gives "1__" and cluster "7" to
        // 2 gives "7_".
        assertEquals("Ann Lee_York__1__7_\nBob Ray_Leeds_2__7_\n", read(out));
    }

    /**
     * Creates the named file in the rule's temporary folder with UTF-8 content and returns its
     * path for the connector's Path setting.
     */
    private String write(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
