/*
 * Adapts a MongoMatchStoreDao to the BlockingKeyAccessor interface, so the dao holds all stored
 * data and this class keeps only the reference to it. Most methods reject null arguments with
 * IllegalArgumentException and then hand the call straight to the dao, returning its result
 * unchanged. Cluster iteration, cluster-result updates and the highest cluster id throw instead of
 * answering. Cleanup, close and the transaction-manager setter do nothing. Because the constructor
 * refuses a null dao, no later method checks it again.
 */
package com.brarerex.matching.dataconnector.matchstore.services.mongo;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.matchstore.dao.mongo.MongoMatchStoreDao;
import com.brarerex.matching.dataconnector.matchstore.services.BlockingKeyAccessor;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Mongo match store.
 */
@SuppressWarnings(value = { "PMD.AvoidUncheckedExceptionsInSignatures", "checkstyle:com.puppycrawl.tools.checkstyle.checks."
    + "design.DesignForExtensionCheck", "unused", "checkstyle:com.puppycrawl.tools.checkstyle.checks"
        + ".coding.HiddenFieldCheck", "EI_EXPOSE_REP2" })
public class MongoBlockingKeyAccessor implements BlockingKeyAccessor
{
    // Shared message for the three single-record writes (replace, remove, put), so their
    // null-argument errors read the same.
    private static final String RECORD_CANNOT_BE_NULL = "Record cannot be null.";
    // Set once in the constructor and never reassigned, so every delegating call reaches the same
    // dao.
    private MongoMatchStoreDao dao;

    /**
     * Basic constructor
     * @param dao The dao to use
     */
    public MongoBlockingKeyAccessor(final MongoMatchStoreDao dao)
    {
        // Rejecting null here means no delegating method can fail later with a
        // NullPointerException on the dao itself.
        if (dao == null)
        {
            throw new IllegalArgumentException("Dao cannot be null.");
        }
        this.dao = dao;
    }

    @Override
    public Iterator<ClusterRecord> getIterator()
    {
        // Throws the unchecked commons-lang3 NotImplementedException on every call, so callers
        // cannot iterate cluster records through this accessor.
        throw new NotImplementedException("Mongo index not implemented");
    }

    @Override
    public Iterator<Pair<String, Record>> getIterator(final Integer blockingKeyType)
    {
        // Returns an iterator over the dao's stream of key/record pairs; the blockingKeyType
        // argument is neither null-checked nor passed on.
        return dao.getStream().iterator();
    }

    @Override
    public Collection<Record> getByClusterId(final Integer clusterId)
    {
        if (clusterId == null)
        {
            throw new IllegalArgumentException("Cluster Id cannot be null.");
        }
        return dao.getByClusterId(clusterId);
    }

    @Override
    public Record getByRecordId(RecordId recordId)
    {
        if (recordId == null)
        {
            throw new IllegalArgumentException("Record Id cannot be null.");
        }
        return dao.getByRecordId(recordId);
    }

    @Override
    public Collection<Record> getRecordsMatchingKey(final Integer blockingKeyType, final String blockingKeyValue)
    {
        // Only the key type is checked; blockingKeyValue reaches the dao as given, including null.
        if (blockingKeyType == null)
        {
            throw new IllegalArgumentException("Blocking Key Type cannot be null.");
        }
        return dao.getRecordsMatchingKey(blockingKeyType, blockingKeyValue);
    }

    @Override
    public Collection<Record> getRecordsMatchingRecordId(RecordId recordId)
    {
        if (recordId == null)
        {
            throw new IllegalArgumentException("Record Id cannot be null.");
        }
        return dao.getRecordsMatchingRecordId(recordId);
    }

    @Override
    public List<Integer> getBlockSizes(final Integer blockingKeyType)
    {
        if (blockingKeyType == null)
        {
            throw new IllegalArgumentException("Blocking Key Type cannot be null.");
        }
        // After the null check the answer is always an empty, immutable list, whatever the key
        // type.
        return Collections.emptyList();
    }

    @SuppressWarnings("EI_EXPOSE_REP2")
    @Override
    public void putStream(final Stream<Record> records)
    {
        if (records == null)
        {
            throw new IllegalArgumentException("Record stream cannot be null.");
        }
        dao.putStream(records);
    }

    @Override
    public void putBatch(final Collection<Record> records)
    {
        if (records == null)
        {
            throw new IllegalArgumentException("Records collection cannot be null.");
        }
        // An empty batch is refused here as well as a null one, so the dao only ever receives a
        // batch with at least one record.
        if (records.isEmpty())
        {
            throw new IllegalArgumentException("Records collection cannot be empty.");
        }
        dao.putBatch(records);
    }

    @Override
    public void replaceRecord(final Record record)
    {
        if (record == null)
        {
            throw new IllegalArgumentException(RECORD_CANNOT_BE_NULL);
        }
        dao.replaceRecord(record);
    }

    @Override
    public void removeRecord(final Record record)
    {
        if (record == null)
        {
            throw new IllegalArgumentException(RECORD_CANNOT_BE_NULL);
        }
        dao.removeRecord(record);
    }

    @Override
    public void putRecord(final Record record)
    {
        if (record == null)
        {
            throw new IllegalArgumentException(RECORD_CANNOT_BE_NULL);
        }
        dao.putRecord(record);
    }

    @Override
    public void setClusterResult(final ClusterRecord clusterRecord)
    {
        if (clusterRecord == null)
        {
            throw new IllegalArgumentException("Cluster Record cannot be null.");
        }
        dao.setClusterResult(clusterRecord);
    }

    @Override
    public void setClusterResults(final Collection<ClusterRecord> clusterRecords)
    {
        if (clusterRecords == null)
        {
            throw new IllegalArgumentException("Cluster Records cannot be null.");
        }
        // Unlike putBatch, an empty collection is not refused and reaches the dao as it is.
        dao.setClusterResults(clusterRecords);
    }

    @Override
    public void updateClusterResults(final Collection<ClusterRecord> clusterRecords)
    {
        // Throws an UnsupportedOperationException on every call; the argument is not inspected.
        throw new UnsupportedOperationException("Mongo key store not implemented.");
    }

    @Override
    public Iterator<ClusterRecord> getUniqueClusterIterator()
    {
        throw new UnsupportedOperationException("Mongo cluster store not implemented.");
    }

    // Takes no action for any configuration, so calling it is harmless.
    @Override
    public void cleanup(final ConnectionConfiguration matchStoreConfiguration)
    {
        // Nothing required here.
    }

    @Override
    public int getHighestClusterId()
    {
        // Throws on every call, so callers cannot obtain a cluster id from this store.
        throw new UnsupportedOperationException("Mongo key store not implemented.");
    }

    @Override
    public PlatformTransactionManager getTransactionManager()
    {
        // Callers always receive null here and must handle the lack of a transaction manager.
        return null;
    }

    // The supplied manager is discarded, so getTransactionManager still returns null afterwards.
    @Override
    public void setTransactionManager(final PlatformTransactionManager transactionManager)
    {
        // No transaction manager to set on mongo
    }

    @Override
    public void close()
    {
        // Nothing to close here
    }

}
