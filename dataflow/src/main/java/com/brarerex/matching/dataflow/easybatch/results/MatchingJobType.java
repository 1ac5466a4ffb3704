package com.brarerex.matching.dataflow.easybatch.results;

/**
 * An enumeration of the different Matching Job types.
 */
public enum MatchingJobType {
  /**
   * Declaration order fixes the ordinals; reordering changes any stored ordinal values.
   */
  MATCH_AND_OUTPUT,
  MATCH,
  OUTPUT,
  ADD, //persist new data records
  UPDATE, //update data records
  DELETE //delete data records
}
