package com.brarerex.standardisation.api.types;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * <p>Represents the result of standardising a list of {@code Field}s.
 * <p>{@code elements} holds one {@code Element} per standardised output; {@code auditEvents} holds
 * the audit entries of the call.
 */
public final class Result {
    private final List<Element> elements;
    private final List<String> auditEvents;

    /**
     * Creates a {@code Result} from the specified {@code elements} and {@code auditEvents}
     *
     * @param elements    the standardised elements
     * @param auditEvents the audit entries
     */
    public Result(final List<Element> elements, final List<String> auditEvents) {
        this.elements = elements;
        this.auditEvents = auditEvents;
    }

    /**
     * Getter for {@code elements}.
     *
     * @return the elements
     */
    public List<Element> getElements() {
        return elements;
    }

    /**
     * Getter for {@code auditEvents}.
     *
     * @return the audit events
     */
    public List<String> getAuditEvents() {
        return auditEvents;
    }

    /**
     * The elements are compared ignoring their order.
     */
    @Override
    public boolean equals(final Object other) {
        if (other == null || !(other.getClass().equals(Result.class))) {
            return false;
        } else {
            Result that = (Result) other;
            return EqualityUtil.equalIgnoringOrder(this.getElements(), that.getElements(), Element.getComparator())
                && this.getAuditEvents().equals(that.getAuditEvents());
        }
    }

    @Override
    public int hashCode() {
        // A set of the elements hashes the same whatever their order, as equals requires.
        return Objects.hash(new HashSet<>(elements), auditEvents);
    }

    @Override
    public String toString() {
        return "Result{" +
            "elements=" + elements +
            ", auditEvents=" + auditEvents +
            '}';
    }
}
