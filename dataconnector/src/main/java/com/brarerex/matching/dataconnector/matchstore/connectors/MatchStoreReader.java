package com.brarerex.matching.dataconnector.matchstore.connectors;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This interface allows access to Generic Matching Data, class implementing this interface
 * should manipulate the data into a set of resolved records which have gone through the
 * clerical process.
 */
public interface MatchStoreReader {
    /**
     * Get an iterator for the Match Store
     *
     * @return An iterator containing cluster records of all the resolved data
     */
    Iterator<ClusterRecord> getIterator();

    /**
     * Get the set of records in the given block
     *
     * @param keyId The key to place records into blocks with
     * @return The collection of records in the given block
     */
    Collection<Record> getBlock(Integer keyId);

    /**
     * Initialise a block.
     * This method is called to set up a block. Once the setup is complete,
     * {@link #hasNextBlock} should be called to check if there is a block, followed
     * by a call to {@link #getBlock}.
     *
     * @param keyId {@code null} in case of initialising block for duplicate removal
     *              Any integer value in case of initialising block in case of finding duplicates with the given keyId.
     */
    void initBlock(Integer keyId);

    /**
     * Fetch whether there are any more blocks to process.
     * This method returns the state about whether there are any more blocks to process
     * which have been configured to be initialised by a previous call to {@link #initBlock}.
     *
     * @param keyId {@code null} in case of checking block availability for duplicate removal
     *              Any integer value in case of checking block availability in case of finding duplicates with the given keyId.
     * @return true if there are remaining blocks that have not yet been processed.
     */
    boolean hasNextBlock(Integer keyId);

    /**
     * Get a collection of records by the ClusterId
     *
     * @param clusterId The ID for the cluster
     * @return The collection of records in the given cluster
     */
    Collection<Record> getByClusterId(Integer clusterId);

    /**
     * Get the record matching the provided record ID.
     *
     * @param recordId The ID of the record
     * @return The record associated with the provided ID
     */
    Record getByRecordId(RecordId recordId);

    /**
     * Get a collection of records by the key and keyValue
     *
     * @param keyId    The key of the field in a record
     * @param keyValue The value for the key in the record
     * @return The collection of records at the provided key with the provided value
     */
    Collection<Record> getRecordsMatchingKey(Integer keyId, String keyValue);

    /**
     * Get a collection of records matching the provided record ID.
     * This will typically be zero or one records depending on whether the record ID has been previously persisted.
     *
     * @param recordId The id of the record
     * @return The collection of matching records
     */
    Collection<Record> getRecordsMatchingRecordId(RecordId recordId);

    /**
     * Get the collection of blockSizes for an arbitrary key
     *
     * @param keyId The keyId to retrieve the block sizes for.
     * @return a List of block sizes. The order of these block sizes is an implementation detail and
     * may be based on the index of the actual blocks
     */
    List<Integer> getBlockSizes(Integer keyId);

    /**
     * Get an iterator over clusters where the enclosing blocking key can be used to determine all
     * the records in the cluster
     *
     * @return An iterator containing cluster records needed by the batch comparator for scoring.
     */
    Iterator<ClusterRecord> getUniqueClusterIterator();

    /**
     * Get the highest cluster Id in the MatchStore. This allows the manager to know what id to
     * start from when we are writing clusters.
     *
     * @return an int with the highest cluster ID
     */
    int getHighestClusterId();

}
