/*
 * Wraps one standardised string of an Element, created by Jackson from the "value" property. It
 * compares and hashes by that string alone, so two instances with equal text, or two holding null,
 * are equal and share a hash code.
 */
package com.brarerex.matching.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One standardised form of an Element's value, kept under its ElementModifier.
 */
public final class StandardisedElement
{
    private final String value;

    @JsonCreator
    public StandardisedElement(@JsonProperty("value") final String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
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
        StandardisedElement that = (StandardisedElement) o;
        return Objects.equals(value, that.value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(value);
    }

    @Override
    public String toString()
    {
        // Returns the bare string, which is null when the wrapped value is null.
        return value;
    }
}
