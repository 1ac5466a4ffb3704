/*
 * Models one input record as a RecordId, an optional cluster id, labelled element groups, and the
 * blocking keys used to find candidate matches. Group labels must be unique, which both the
 * four-argument constructor and addElementGroup enforce. Equality ignores group order by sorting
 * groups by label through EqualityUtil, and hashCode sums group hashes so it is order independent
 * too.
 */
package com.brarerex.matching.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

@SuppressWarnings("Duplicates")
public final class Record
{

    private RecordId id;
    private Integer clusterId;
    private List<ElementGroup> elementGroups;

    /**
     * Excluded from JSON, so a deserialized record starts with no blocking keys; equal keys added
     * twice collapse because this is a set.
     */
    @JsonIgnore
    private Set<BlockingKey> blockingKeys = new HashSet<>();

    @JsonCreator
    public Record(@JsonProperty("id") RecordId id)
    {
        // Also the Jackson entry point; the record starts with an empty, mutable group list.
        this(id, new ArrayList<>());
    }

    public Record(String recordId, Integer sourceId)
    {
        this(new RecordId(recordId, sourceId));
    }

    public Record(String recordId, Integer sourceId, List<ElementGroup> elementGroups)
    {
        this(new RecordId(recordId, sourceId), elementGroups);
    }

    public Record(RecordId id, List<ElementGroup> elementGroups)
    {
        this.id = checkNotNull(id, "ID must not be null");
        // The given list is stored as is, not copied, so later changes to it by the caller show up
        // in this record.
        this.elementGroups = checkNotNull(elementGroups, "List of element groups must not be null");
        // Counting distinct labels detects duplicates: labels "a", "a", "b" give 2 distinct
        // against a size of 3, which fails.
        checkArgument(elementGroups.stream().map(ElementGroup::getLabel).distinct().count() == elementGroups
                .size(), "Element groups must have unique labels");
    }

    public RecordId getId()
    {
        return id;
    }

    public Integer getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(Integer clusterId)
    {
        this.clusterId = clusterId;
    }

    public Set<BlockingKey> getBlockingKeys()
    {
        return Collections.unmodifiableSet(blockingKeys);
    }

    public void addBlockingKey(BlockingKey blockingKey)
    {
        this.blockingKeys.add(checkNotNull(blockingKey, "Blocking Key must not be null"));
    }

    public void addElementGroup(ElementGroup elementGroup)
    {
        checkNotNull(elementGroup, "Element group must not be null");
        checkArgument(elementGroups.stream().noneMatch(eg -> eg.getLabel().equals(elementGroup.getLabel())),
                      "Element groups must have unique labels");
        elementGroups.add(elementGroup);
    }

    public List<ElementGroup> getElementGroups()
    {
        return elementGroups;
    }

    @Override
    public String toString()
    {
        // %d prints "null" when no cluster id has been set.
        return String.format("Record{id=%s,ClusterId=%d,ElementGroups={%s}}", id, clusterId, elementGroups);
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
        Record that = (Record) o;
        return Objects.equals(id, that.id)
               && Objects.equals(clusterId, that.clusterId)
               && EqualityUtil.equalIgnoringOrder(getElementGroups(), that.getElementGroups(),
                                                  ElementGroup.getComparator())
               && Objects.equals(blockingKeys, that.blockingKeys);
    }

    @Override
    public int hashCode()
    {
        // Summing keeps the hash independent of group order, matching equals; int overflow in the
        // sum simply wraps.
        return Objects.hash(id, clusterId, elementGroups.stream().mapToInt(Objects::hashCode).sum(), blockingKeys);
    }
}
