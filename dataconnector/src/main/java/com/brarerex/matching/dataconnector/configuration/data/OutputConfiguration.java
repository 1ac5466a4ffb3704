package com.brarerex.matching.dataconnector.configuration.data;

import com.brarerex.matching.common.OutputIdType;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Configuration for the output.
 */
public class OutputConfiguration {

    /**
     * A list of the output mapping.
     */
    private List<OutputMapping> outputMappings;

    /**
     * Output mapping ids.
     */
    private List<OutputIdMapping> outputIdMappings;

    /**
     * Output field to source mapping.
     */
    private Map<Integer, Map<String, Pair<String, ValueType>>> sourceFieldMappings;

    /**
     * The connection configuration.
     */
    private ConnectionConfiguration connectionConfiguration;

    /**
     * The filter. Defaults to {@code ALL} when none is given to the constructor.
     */
    private Filter filter;

    /**
     * The flag to indicate whether to overwrite existing id data.
     */
    private boolean overwriteExisting;

    /**
     * Constructor.
     *
     * @param outputMappings The output mappings.
     * @param connectionConfiguration The connection configuration.
     * @param filter The filter.
     * @param overwriteExisting {@code true} when pre-existing output IDs should be overwritten.
     */
    public OutputConfiguration(List<OutputMapping> outputMappings,
                               ConnectionConfiguration connectionConfiguration,
                               Filter filter,
                               boolean overwriteExisting) {

        this.connectionConfiguration = connectionConfiguration;
        // Only the constructor defaults a null filter to ALL; setFilter stores null as given.
        this.filter = (filter != null) ? filter : Filter.ALL;
        this.overwriteExisting = overwriteExisting;

        // This always rebuilds all three collections, so their getters never return null after
        // construction, even for null or empty input.
        configureMappings(outputMappings);
    }

    /**
     * Get the connection configuration.
     *
     * @return The connection configuration.
     */
    public ConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    /**
     * Set the connection configuration.
     *
     * @param connectionConfiguration The new connection configuration.
     */
    public void setConnectionConfiguration(ConnectionConfiguration connectionConfiguration) {
        this.connectionConfiguration = connectionConfiguration;
    }

    /**
     * Get the filter.
     *
     * @return The filter.
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * Set the filter.
     *
     * @param filter The new filter.
     */
    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Get the mapping for output data.
     *
     * @return The mapping for output data.
     */
    public List<OutputMapping> getOutputMappings() {
        return outputMappings;
    }

    /**
     * Set the mapping for output data.
     *
     * @param outputMappings The mapping.
     */
    public void setOutputMappings(List<OutputMapping> outputMappings) {
        // This does not rebuild the ID or source field mappings, which stay as derived in the
        // constructor.
        this.outputMappings = outputMappings;
    }

    /**
     * Get the id mappings.
     *
     * @return The id mappings.
     */
    public List<OutputIdMapping> getOutputIdMappings() {
        return outputIdMappings;
    }

    /**
     * Get source field mappings.
     *
     *  @return The source field mappings.
     */
    public Map<Integer, Map<String, Pair<String, ValueType>>> getSourceFieldMappings() {
        return sourceFieldMappings;
    }

    /**
     * Get source field mapping.
     *
     * @param sourceId The source id.
     * @return The source field mapping.
     */
    public Map<String, Pair<String, ValueType>> getSourceFieldMappings(int sourceId) {
        // The int is boxed for the lookup. The result is null when the source has no non-ID field
        // mappings.
        return sourceFieldMappings.get(sourceId);
    }

    /**
     * Get the overwriteExisting flag.
     *
     * @return {@code true} when pre-existing output IDs should be overwritten.
     */
    public boolean isOverwriteExisting() {
        return overwriteExisting;
    }

    /**
     * Set the overwriteExisting flag.
     *
     * @param overwriteExisting {@code true} when pre-existing output IDs should be overwritten.
     */
    public void setOverwriteExisting(boolean overwriteExisting) {
        this.overwriteExisting = overwriteExisting;
    }

    /**
     * Splits the mappings into output ID mappings and per-source field mappings.
     */
    private void configureMappings(List<OutputMapping> mappings) {

        // The collections are created before the empty check, so empty input yields empty lists
        // and map. getSourceFieldMappings(int) then returns null for every id.
        this.outputMappings = new ArrayList<>();
        this.sourceFieldMappings = new HashMap<>();
        this.outputIdMappings = new ArrayList<>();

        if (mappings == null || mappings.isEmpty()) {
            return;
        }

        for (OutputMapping mapping : mappings) {
            boolean hasFieldMapping = false;
            for (SourceField sourceField : mapping.getSourceFields()) {

                // A source field whose name matches an output ID type becomes an ID mapping. Any
                // other field becomes a per-source field mapping.
                OutputIdType outputIdType = OutputIdType.getTypeDefByType(sourceField.getField());

                if (outputIdType != null) {
                    // The source id of an ID field is not kept, and the value type is always
                    // STRING.
                    OutputIdMapping outputIdMapping = new OutputIdMapping(outputIdType, mapping.getOutputField(), ValueType.STRING);
                    this.outputIdMappings.add(outputIdMapping);
                } else {
                    // Fields are grouped by source id and kept in order. The same field from the
                    // same source mapped twice keeps only the later output field.
                    Map<String, Pair<String, ValueType>> inoutMap = this.sourceFieldMappings.computeIfAbsent(sourceField.getSourceId(), id -> new LinkedHashMap<>());
                    inoutMap.put(sourceField.getField(), Pair.of(mapping.getOutputField(), ValueType.STRING));
                    // A mapping is added once if it has any non-ID source field. One with only ID
                    // fields does not appear at all.
                    hasFieldMapping = true;
                }
            }
            if (hasFieldMapping) {
                this.outputMappings.add(mapping);
            }
        }
    }

}
