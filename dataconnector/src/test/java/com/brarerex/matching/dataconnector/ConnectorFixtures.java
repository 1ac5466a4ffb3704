package com.brarerex.matching.dataconnector;

import com.brarerex.matching.common.Element;
import com.brarerex.matching.common.ElementGroup;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.OutputIdType;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputMapping;
import com.brarerex.matching.dataconnector.configuration.data.SourceField;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.reader.factories.RecordReaderFactory;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataconnector.writer.factories.RecordWriterFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Shared set-up of the connector tests: source 1 holds people with an id, a name and a town, read and written the
 * way the sessions do it.
 */
final class ConnectorFixtures {

    private ConnectorFixtures() {
    }

    static Record person(String id, String name, String town) {
        return new Record(id, 1, Collections.singletonList(new ElementGroup("",
            Arrays.asList(new Element(name, ElementType.NAME), new Element(town, ElementType.LOCALITY)))));
    }

    /** A mutable settings map from key, value pairs. */
    static Map<String, String> settings(String... keyValues) {
        Map<String, String> settings = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            settings.put(keyValues[i], keyValues[i + 1]);
        }
        return settings;
    }

    /** An input connector on source 1, mapping the given fields to ID, NAME and LOCALITY. */
    static InputConnector input(DataConnectionType type, Map<String, String> settings, String id, String name,
                                String town) {
        ElementMapping mapping = new ElementMapping(1);
        mapping.addElementMap(id, ElementType.ID);
        mapping.addElementMap(name, ElementType.NAME);
        mapping.addElementMap(town, ElementType.LOCALITY);
        return new InputConnector(new DataSourceConfiguration(mapping, type.createConnectionConfiguration(1, settings)),
            new RecordReaderFactory());
    }

    static List<Record> readAll(InputConnector input) {
        List<Record> records = new ArrayList<>();
        input.getIterator().forEachRemaining(records::add);
        return records;
    }

    /**
     * An output connector writing the name field of sources 1 and 2 to NAME and source 1's town field to TOWN,
     * then ID and CLUSTER.
     */
    static OutputConnector output(DataConnectionType type, Map<String, String> settings, String name, String town) {
        List<OutputMapping> mappings = Arrays.asList(
            new OutputMapping(Arrays.asList(new SourceField(name, 1), new SourceField(name, 2)), "NAME"),
            new OutputMapping(Collections.singletonList(new SourceField(town, 1)), "TOWN"),
            new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.RECORD_ID.getType(), -1)), "ID"),
            new OutputMapping(Collections.singletonList(new SourceField(OutputIdType.CLUSTER_ID.getType(), -1)),
                "CLUSTER"));
        return new OutputConnector(new OutputConfiguration(mappings, type.createConnectionConfiguration(2, settings),
            null, true), new RecordWriterFactory());
    }

    /**
     * Writes the records read from the input to the output with cluster id 7, the way the output stage does:
     * output fields fetched by id from the input, then the ids set, then one stream and a close.
     */
    static void writeAll(InputConnector input, OutputConnector output, List<Record> records) {
        List<OutputRecord> outputRecords = records.stream().map(record -> {
            OutputRecord outputRecord = input.getOutputRecordById(
                output.getSourceFields(record.getId().getSource()), record.getId().getRecId());
            outputRecord.setRecordId(record.getId());
            outputRecord.setClusterId(7);
            outputRecord.setMatchScore(MatchLevel.EXACT);
            return outputRecord;
        }).collect(Collectors.toList());
        output.putStream(outputRecords.stream());
        output.close();
    }
}
