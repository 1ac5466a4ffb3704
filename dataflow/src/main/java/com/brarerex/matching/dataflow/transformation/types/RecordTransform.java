package com.brarerex.matching.dataflow.transformation.types;

/**
 * Represents the type of {@link com.brarerex.matching.dataflow.transformation.RecordTransformer} that will be used in a
 * Transformer {@link com.brarerex.matching.dataflow.Operator}.
 */
public enum RecordTransform {
    /**
     * Represents an Operator that that does not transform the record and just returns the original.
     */
    NO_OP,
    /**
     * Represents an Operator that takes in un-standardized record and outputs a standardized record.
     */
    STANDARDISER,
    /**
     * Represents an Operator that takes in record and returns a record with blocking keys.
     */
    KEY_GENERATOR
}
