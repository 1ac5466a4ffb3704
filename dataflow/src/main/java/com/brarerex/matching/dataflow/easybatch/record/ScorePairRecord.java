package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.ScorePair;

import org.easybatch.core.record.GenericRecord;

public class ScorePairRecord extends GenericRecord<ScorePair> {
  /**
   * Instantiate an instance of this class.
   *
   * @param scorePair - the score pair
   */
  public ScorePairRecord(ScorePair scorePair) {
    // Built without a header; only the score pair payload is kept.
    super(null, scorePair);
  }
}
