/*
 * Jackson-bound holder mapping string keys to integer counts under JSON property elementsParsed,
 * starting as an empty HashMap; the fluent methods return this so calls can be chained.
 */
package com.brarerex.matching.api.rest.model.process;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Standardisation statistics
 */

public class StandardisationStatistics {
  @JsonProperty("elementsParsed")
  private Map<String, Integer> elementsParsed = new HashMap<>();

  /**
   * Swaps in the caller's map itself rather than copying into the existing one, so later
   * putElementsParsedItem calls write into that same map.
   */
  public StandardisationStatistics elementsParsed(Map<String, Integer> elementsParsed) {
    this.elementsParsed = elementsParsed;
    return this;
  }

  public StandardisationStatistics putElementsParsedItem(String key, Integer elementsParsedItem) {
    this.elementsParsed.put(key, elementsParsedItem);
    return this;
  }

  /**
   * Get elementsParsed
   * @return elementsParsed
   */
  public Map<String, Integer> getElementsParsed() {
    return elementsParsed;
  }

  public void setElementsParsed(Map<String, Integer> elementsParsed) {
    this.elementsParsed = elementsParsed;
  }
}
