package com.brarerex.matching.dataflow.transformation.impl;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.dataflow.transformation.RecordTransformer;

/**
 * A RecordTransformer that transforms the record with Block Keys.
 * <p/>
 */
public final class KeyGeneratorTransformer implements RecordTransformer {

    /**
     * The blockKeyingComponent that will make up the transformations
     */
    private final RecordComponent<Record, Record> blockKeyingComponent;

    /**
     * Constructor.
     *
     * @param blockKeyingComponent the Blocking Component to add blocking keys to the record
     */
    public KeyGeneratorTransformer(final RecordComponent<Record, Record> blockKeyingComponent) {
        // The field is set before the null check, but the exception still stops construction, so
        // no instance holds a null component.
        this.blockKeyingComponent = blockKeyingComponent;
        if (blockKeyingComponent == null) {
            throw new IllegalArgumentException("Block Keying component cannot be null");
        }
    }

    @Override
    public Record transform(final Record record) {
        if (record == null) {
            throw new IllegalArgumentException("Record cannot be null");
        }
        // A record with no element groups is returned unchanged, and the component is never called
        // for it.
        if (record.getElementGroups().isEmpty()) {
            return record;
        }
        return blockKeyingComponent.process(record);
    }
}
