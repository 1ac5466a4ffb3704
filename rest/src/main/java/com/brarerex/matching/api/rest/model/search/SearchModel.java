/*
 * Request body for a search, holding search criteria as a string-to-string map under JSON property
 * search; validateSearch reports when that map is null or empty, and the fluent methods allow
 * chained building.
 */
package com.brarerex.matching.api.rest.model.search;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Search types model
 *
 */
public class SearchModel {
  @JsonProperty("search")
  private Map<String, String> search = new HashMap<>();

  /**
   * Despite its name, this replaces the search map itself, the same field setSearch writes.
   */
  public SearchModel searchTerm(Map<String, String> searchTerm) {
    this.search = searchTerm;
    return this;
  }

  public SearchModel putSearchTermItem(String key, String searchTermItem) {
    this.search.put(key, searchTermItem);
    return this;
  }

  /**
   * Get searchTerm
   * @return searchTerm
   */
  @ApiModelProperty(required = true, value = "Schema-less JSON object containing search criteria. The keys correspond to datasource input mappings.")
  public Map<String, String> getSearch() {
    return search;
  }

  public void setSearch(Map<String, String> searchTerm) {
    this.search = searchTerm;
  }

  /**
   * Ensure that search terms are present
   * @return the validation errors, empty if none
   */
  public List<String> validateSearch() {
    // Collects messages in a list: a null or empty map, e.g. {}, yields the single message below,
    // while {"name":"x"} yields an empty list. Values are not checked, so a map whose only value
    // is blank still passes.
    List<String> errors = new ArrayList<>();
    if (getSearch() == null || getSearch().isEmpty()) {
      errors.add("Search terms missing or empty.");
    }

    return errors;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SearchModel that = (SearchModel) o;
    return Objects.equals(search, that.search);
  }

  @Override
  public int hashCode() {
    return Objects.hash(search);
  }
}
