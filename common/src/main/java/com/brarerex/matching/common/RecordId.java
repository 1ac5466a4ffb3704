/*
 * Identifies a record by a source number and an id string within that source. Both are required,
 * the source may not be negative and the id may not be empty. Ordering is by source first and then
 * by id text, so sorted RecordIds come grouped by source.
 */
package com.brarerex.matching.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Comparator;
import java.util.Objects;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.Comparator.comparing;

public class RecordId implements Comparable<RecordId>
{

    /**
     * For example, (source 1, "zz") sorts before (source 2, "aa"), and within one source "10"
     * sorts before "9" because ids compare as strings.
     */
    private final static Comparator<RecordId> COMPARATOR =
            comparing(RecordId::getSource)
                    .thenComparing(RecordId::getRecId);

    private String recId;
    private int source;

    @JsonCreator
    public RecordId(@JsonProperty("recId") String recId, @JsonProperty("source") Integer source)
    {
        this.recId = checkNotNull(recId, "Rec ID must not be null");
        // checkNotNull runs before the Integer is unboxed into the int field, so a null source
        // fails with this message rather than a bare unboxing error.
        this.source = checkNotNull(source, "Source ID must not be null");
        checkArgument(source >= 0, "Source ID must not be negative");
        checkArgument(!recId.isEmpty(), "Rec ID must not be empty");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RecordId that = (RecordId) o;
        return Objects.equals(source, that.source) && Objects.equals(recId, that.recId);
    }

    @Override
    public String toString()
    {
        return "RecordId{" +
               "recId='" + recId + '\'' +
               ", source=" + source +
               '}';
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(source, recId);
    }

    public String getRecId()
    {
        return recId;
    }

    public int getSource()
    {
        return source;
    }

    @Override
    public int compareTo(RecordId that)
    {
        return COMPARATOR.compare(this, that);
    }
}
