package com.brarerex.matching.dataflow.transformation.impl;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.dataflow.transformation.RecordTransformer;

/**
 * A RecordTransformer that standardises a {@link Record}.
 * <p/>
 */
public class StandardiseTransformer implements RecordTransformer {

    /**
     * The recordComponent that will make up the transformations
     */
    private final RecordComponent<Record, Record> recordComponent;

    /**
     * The Constructor that sets up the Component.
     *
     * @param recordComponent the RecordComponent that Standardises the record
     */
    public StandardiseTransformer(final RecordComponent<Record, Record> recordComponent) {
        // The field is set before the null check, but the exception still stops construction.
        this.recordComponent = recordComponent;
        if (recordComponent == null) {
            throw new IllegalArgumentException("RecordComponent cannot be null");
        }
    }

    @Override
    public Record transform(final Record record) {
        // Null is rejected before reaching the component.
        if (record == null) {
            throw new IllegalArgumentException("Record cannot be null");
        }
        // Unlike KeyGeneratorTransformer, records with no element groups are still passed to the
        // component.
        return recordComponent.process(record);
    }
}
