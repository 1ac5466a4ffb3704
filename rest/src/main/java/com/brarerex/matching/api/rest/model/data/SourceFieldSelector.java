/*
 * Identifies one field of one data source by a source ID and a field name. It is built either by
 * Jackson through the annotated constructor or in code with the chained source and field methods.
 * Equality and hash code both use exactly those two values, so selectors that name the same field
 * in the same source are treated as one in sets and as map keys. validateModel must be called
 * explicitly to check that both parts are present.
 */
package com.brarerex.matching.api.rest.model.data;

import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SourceFieldSelector {

    private Integer source;
    private String field;

    /**
     * Jackson builds the object through this constructor by matching the JSON keys named in the
     * annotations. No checks run here; that is left to validateModel.
     */
    public SourceFieldSelector(@JsonProperty("source") Integer source,
                               @JsonProperty("field") String field) {
        this.source = source;
        this.field = field;
    }

    /**
     * Returns this so calls can be chained, e.g. new SourceFieldSelector(null,
     * null).source(3).field("2").
     */
    public SourceFieldSelector source(Integer source) {
        this.source = source;
        return this;
    }

    @ApiModelProperty(value = "The source ID. Set this to 0 if it is a system field such as $RECORD_ID or $CLUSTER_ID.")
    public Integer getSource() {
        return this.source;
    }

    public SourceFieldSelector field(String field) {
        this.field = field;
        return this;
    }

    @ApiModelProperty(value = "The field name (column number for flat files).")
    public String getField() {
        return this.field;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (this.getClass() != o.getClass())) {
            return false;
        }

        SourceFieldSelector that = (SourceFieldSelector) o;
        // Both parts must match by value, so source 3 with field "2" differs from source 3 with
        // field "20".
        return ((this.source.equals(that.source)) && (this.field.equals(that.field)));
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31*s + f from the same values equals compares, so equal
        // selectors always hash alike.
        int result = this.source.hashCode();
        result = 31 * result + this.field.hashCode();
        return result;
    }

    /**
     * Validate the fields of the model.
     */
    public void validateModel() {
        // Collects every problem before throwing, so the caller sees all of them at once. With
        // both parts missing the message is "[Source field source id is not specified, Source
        // field name is not specified]".
        List<String> messages = new ArrayList<>();

        if (source == null) {
            messages.add("Source field source id is not specified");
        }

        // isEmpty rejects both null and "", but it lets whitespace such as " " through.
        if (StringUtils.isEmpty(field)) {
            messages.add("Source field name is not specified");
        }

        if (!messages.isEmpty()) {
            throw new IllegalInputException(messages.toString());
        }
    }
}
