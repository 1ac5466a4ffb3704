/*
 * Turns an output model from the API into an OutputConfiguration. Each output mapping in the model
 * becomes an OutputMapping that names one output field and the source fields that feed it. These
 * mappings are combined with a connection configuration built from the model's connection
 * settings, the model's filter and its overwrite flag.
 */
package com.brarerex.matching.api.rest.model.builders;

import com.brarerex.matching.api.rest.model.data.OutputConfigModel;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputMapping;
import com.brarerex.matching.dataconnector.configuration.data.SourceField;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("singleton")
@Component
public class OutputConfigModelParser {
    /**
     * Create an output configuration object from the provided output configuration model, including its output
     * mappings and connection configuration.
     * @param outputConfigModel output configuration model to convert.
     * @return output configuration created from the model.
     */
    public OutputConfiguration convert(OutputConfigModel outputConfigModel) {
        List<OutputMapping> outputMappings = new ArrayList<>();
        outputConfigModel.getOutputMapping().forEach(out -> {
            OutputMapping outputMapping = new OutputMapping();
            outputMapping.setOutputField(out.getOutputField());
            // Each input field becomes a SourceField of its field name and source, so an output
            // field fed by two inputs gets two source fields, in the order the input list yields
            // them.
            outputMapping.setSourceFields(out.getInputField().stream()
                    .map(f -> new SourceField(f.getField(), f.getSource()))
                    .collect(Collectors.toList())
            );
            outputMappings.add(outputMapping);
        });
        // Create the connection configuration from the supplied connection settings
        int configId = outputConfigModel.getConfigId();

        DataConnectionType connectionType = outputConfigModel.getConnection().getConnectionType();
        Map<String, String> settings = outputConfigModel.getConnection().getConnectionSettings();
        boolean overwriteExisting = outputConfigModel.getOverwriteExisting();
        // The connection type picks the kind of connection configuration built from the settings
        // map, keyed by the model's config ID.
        ConnectionConfiguration connectionConfiguration = connectionType.createConnectionConfiguration(
                configId,
                settings);
        // The filter is passed through unchanged from the model.
        return new OutputConfiguration(outputMappings, connectionConfiguration, outputConfigModel.getFilter(),
                overwriteExisting);
    }
}
