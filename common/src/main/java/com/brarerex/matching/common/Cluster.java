package com.brarerex.matching.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Represents a set of match keys, each uniquely identifying a record in a single input data set.
 * All records represented by its match keys are deemed to have been matched.
 */
public class Cluster implements Comparable<Cluster>
{
    private Integer clusterId;  // Must be unique across the data set
    /**
     * The set passed to the constructor is kept as is, so add writes into the caller's set.
     */
    private Set<ClusterRecord> recordIds;

    public Cluster(Integer clusterId, Set<ClusterRecord> recordIds)
    {
        this.clusterId = checkNotNull(clusterId, "Cluster ID cannot be null");
        this.recordIds = checkNotNull(recordIds, "Set of record IDs cannot be null");
    }

    public Cluster(Integer clusterId, ClusterRecord clusterRecord)
    {
        this(clusterId, new HashSet<>());
        add(clusterRecord);
    }

    public Cluster(Integer clusterId)
    {
        this(clusterId, new HashSet<>());
    }

    /**
     * Adds a unique Record ID to the list for this cluster
     */
    public void add(ClusterRecord recordId)
    {
        if (recordId != null) {
            recordIds.add(recordId);
        }
    }

    /**
     * Checks whether this Cluster contains the given RecordId
     */
    public boolean contains(ClusterRecord recordId)
    {
        return recordId != null && recordIds.contains(recordId);
    }

    public Integer getClusterId()
    {
        return clusterId;
    }

    /**
     * Read-only view; later add calls still show through it.
     */
    public Set<ClusterRecord> getRecordIds()
    {
        return Collections.unmodifiableSet(recordIds);
    }

    /**
     * Orders by cluster id alone, while equals also compares the record sets.
     */
    @Override
    public int compareTo(Cluster o)
    {
        return clusterId.compareTo(o.clusterId);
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
        Cluster that = (Cluster) o;
        return Objects.equals(clusterId, that.clusterId) && Objects.equals(recordIds, that.recordIds);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(clusterId, recordIds);
    }

    @Override
    public String toString()
    {
        return "Cluster{" +
               "clusterId=" + clusterId +
               ", recordIds=" + recordIds +
               '}';
    }
}
