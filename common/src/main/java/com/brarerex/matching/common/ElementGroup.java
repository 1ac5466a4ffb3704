package com.brarerex.matching.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Strings.nullToEmpty;

/**
 * An ElementGroup is a labelled collection of Element objects.
 * Element grouping may be used to denote which Element objects surround and describe a reference piece of Element data,
 * or distinct Elements of similar kind in a single Record.
 */
public final class ElementGroup
{

    /**
     * Sorts groups by label; Record rejects duplicate labels, so groups within one record never
     * tie.
     */
    private static final Comparator<ElementGroup> comparator = Comparator.comparing(ElementGroup::getLabel);

    static Comparator<ElementGroup> getComparator()
    {
        return comparator;
    }

    private String label;

    private List<Element> elements;

    public ElementGroup()
    {
        this("");
    }

    public ElementGroup(final String label)
    {
        this(label, new ArrayList<>());
    }

    public ElementGroup(final String label, final List<Element> elements)
    {
        // A null label becomes empty, so getLabel never returns null.
        this.label = nullToEmpty(label);
        // The list is stored as given, not copied; the caller keeps a live handle to it.
        this.elements = checkNotNull(elements, "Element list must not be null");
    }

    public String getLabel()
    {
        return label;
    }

    public List<Element> getElements()
    {
        return elements;
    }

    public void addElement(Element element)
    {
        elements.add(checkNotNull(element, "Element must not be null"));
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
        ElementGroup that = (ElementGroup) o;
        // Element order does not matter for equality; only the multiset of elements and the label
        // do.
        return Objects.equals(label, that.label) && EqualityUtil
                .equalIgnoringOrder(getElements(), that.getElements(), Element.getComparator());
    }

    @Override
    public int hashCode()
    {
        // Summing element hashes keeps the result independent of element order, matching equals.
        return Objects.hash(label, elements.stream().mapToInt(Objects::hashCode).sum());
    }

    @Override
    public String toString()
    {
        return String.format("ElementGroup{label='%s', elements=%s}", label, elements);
    }

}
