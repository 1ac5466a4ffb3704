/*
 * Passes a record through unchanged, after rejecting null and logging its record ID at debug
 * level.
 */
package com.brarerex.matching.dataflow.transformation.impl;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataflow.transformation.RecordTransformer;
import com.zalmeto.logger.LoggerFactory;

import org.slf4j.Logger;

/**
 * A {@link RecordTransformer} that does not transform the record and just returns the original.
 */
public final class NoOpTransformer implements RecordTransformer {

    private static final Logger logger = LoggerFactory.getLogger(NoOpTransformer.class);

    @Override
    public Record transform(final Record record) {
        if (record == null) {
            throw new IllegalArgumentException("Record cannot be null");
        }

        // The null check above has to come first, because this line dereferences both the record
        // and its ID.
        logger.debug("Performing NoOp Transformation on Record Record ID: {}", record.getId().getRecId());
        return record;
    }
}
