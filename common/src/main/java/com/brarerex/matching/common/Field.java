/*
 * Holds one output value as text together with the ValueType it was read as. Jackson builds it
 * through the annotated constructor, so the JSON properties "value" and "type" map straight onto
 * the two fields. Equality and hashing use both fields, so the same text read as two different
 * types gives two unequal fields.
 */
package com.brarerex.matching.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One value of an OutputRecord, with the type it was read as.
 */
public class Field
{
    private final String value;
    private final ValueType type;

    @JsonCreator
    public Field(@JsonProperty("value") String value, @JsonProperty("type") ValueType type)
    {
        this.value = value;
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public ValueType getType()
    {
        return type;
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
        Field that = (Field) o;
        return Objects.equals(value, that.value) && type == that.type;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(value, type);
    }

    @Override
    public String toString()
    {
        // Returns only the bare value and drops the type, so two unequal fields can print alike,
        // and a null value gives null.
        return value;
    }
}
