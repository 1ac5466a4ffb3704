package com.brarerex.matching.dataconnector.abstracts.mapper;

import com.brarerex.matching.common.OutputIdType;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputIdMapping;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Generates T object for a supplied Mapping, OutputConfiguration and OutputRecord.
 * @param <T> type of the resulting object
 */
public abstract class AbstractWriterMapper<T> {

    /**
     * Method that takes a String value and sets it to a type-safe Pair of <String, ValueType> and a resulting object.
     * Each implementation of this method will need to handle the various ways values can be cast to fit the object.
     * @param mapping - Pair of <String, ValueType>
     * @param value - String or numerical value of the field
     * @param result - T object
     */
    public abstract void parseAndSetValueType(Pair<String, ValueType> mapping, Object value, T result);


    /**
     * To extract output record details at high level and passes individual fields and OutputIdTypes
     * in forms of objects. This method further passes the corresponding String field name and ValueType of this
     * field to the implemented method: parseAndSetValueType.
     * @param configuration - OutputConfiguration
     * @param record - OutputRecord
     * @param result - result object
     */
    public T processRecord(OutputConfiguration configuration, OutputRecord record, T result) {
        // At least one of the two mapping collections must be non-empty; either one alone is
        // enough.
        if (configuration == null || (configuration.getSourceFieldMappings().isEmpty()
                && configuration.getOutputIdMappings().isEmpty())) {
            throw new IllegalArgumentException("Output configuration cannot be null or empty.");
        }

        if (record == null) {
            throw new IllegalArgumentException("Cannot process null record.");
        }

        if (!configuration.getSourceFieldMappings().isEmpty()) {
            // Field mappings are chosen by the record's source, so each source needs its own
            // entry.
            Map<String, Pair<String, ValueType>> sourceMappings =
                    configuration.getSourceFieldMappings().get(record.getRecordId().getSource());

            record.forEach((fieldName, field) -> {
                Pair<String, ValueType> mapping = sourceMappings == null ? null : sourceMappings.get(fieldName);
                if (mapping == null) {
                    // Fields handled before this one have already been set on result, so a failure
                    // can leave it partly filled.
                    throw new IllegalInputException("No output mapping found for field: " + fieldName);
                }

                parseAndSetValueType(mapping, field.getValue(), result);
            });
        }

        if (!configuration.getOutputIdMappings().isEmpty()) {
            List<OutputIdMapping> outputIdMappings = configuration.getOutputIdMappings();

            if (outputIdMappings != null) {
                // ID mappings run after all source fields, in list order, on the same result.
                outputIdMappings.forEach(outmap -> parseAndSetValueType(Pair.of(outmap.getOutputField(),
                        outmap.getValueType()),
                        getValueForType(record, outmap.getOutputIdType()), result));
            }
        }

        return result;
    }

    /**
     * Retrieves the corresponding String value for ClusterId, SourceId, RecordId, and MatchStatus (score).
     * @param record - OutputRecord
     * @param outputIdType - Enum of outputIdType
     * @return value - resulting value of an outputIdType in String format
     */
    private String getValueForType(OutputRecord record, OutputIdType outputIdType) {
        // Only these four types are supported; any other constant throws IllegalArgumentException.
        String value;
        switch(outputIdType) {
            case CLUSTER_ID:
                // A record without a cluster ID passes null to parseAndSetValueType, so
                // implementations must accept a null value.
                value = record.getClusterId() == null ? null : record.getClusterId().toString();
                break;
            case SOURCE_ID:
                value = String.valueOf(record.getRecordId().getSource());
                break;
            case RECORD_ID:
                value = record.getRecordId().getRecId();
                break;
            case MATCH_STATUS:
                // The value sent for MATCH_STATUS is the string form of the match score.
                value = record.getMatchScore().toString();
                break;
            default:
                throw new IllegalArgumentException("Unknown or missing OutputId type for mapping");
        }

        return value;
    }
}
