package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.CandidatePair;

import org.easybatch.core.record.GenericRecord;

/**
 * Container for a candidate pair record (represents a {@link com.brarerex.matching.common.CandidatePair}).
 */
public class CandidatePairRecord extends GenericRecord<CandidatePair> {
    /**
     * Instantiate an instance of this class.
     *
     * @param candidatePair - the candidate pair
     */
    public CandidatePairRecord(CandidatePair candidatePair) {
        // No header is passed, so the record carries only the candidate pair payload.
        super(null, candidatePair);
    }
}
