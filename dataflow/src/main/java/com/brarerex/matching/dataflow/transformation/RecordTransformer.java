package com.brarerex.matching.dataflow.transformation;

import com.brarerex.matching.common.Record;

/**
 * Represents a transformer that takes one Record and outputs a Transformed Record.
 */
public interface RecordTransformer {

    /**
     * Transform the {@link Record} into a new {@link Record}.
     *
     * @param record the record to transform
     * @return the modified record
     */
    Record transform(final Record record);

}
