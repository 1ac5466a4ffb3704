package com.brarerex.matching.dataconnector.matchstore.connectors;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;

import java.util.Collection;
import java.util.stream.Stream;

import org.springframework.transaction.TransactionStatus;

/**
 *  This interface allows access to write records and cluster records back to the match store.
 */
public interface MatchStoreWriter {

    /**
     * Adds all records in a streamed collection into the match store.
     *
     * @param records A streamed collection of Record objects which can be input into the match store
     */
    void putStream(Stream<Record> records);

    /**
     * A list of {@code Record}'s to add to the configured Matchstore
     *
     * @param records to be added to the Matchstore
     */
    void putBatch(Collection<Record> records);

    /**
     * Replace the provided record.
     * All column attributes of the existing record is replaced with the provided record.
     * If no active record exist with the same ID, no action is taken.
     *
     * @param record new record for matchstore
     */
    void replaceRecord(Record record);

    /**
     * Marks the given Record as inactive to be removed
     *
     * @param record Record to set as inactive
     */
    void removeRecord(Record record);

    /**
     * Insert or replace the provided record. This will insert the record if not existing, replace if active record exist, or update inactive record to active record.
     *
     * @param record Record to add to data store
     */
    void putRecord(Record record);

    /**
     * Save a cluster record to the relevant Match store
     *
     * @param cluster The cluster record to save
     */
    void setClusterResult(ClusterRecord cluster);

    /**
     * Save a list of cluster records to the relevant Match store
     *
     * @param clusters The list of cluster records to save
     */
    void setClusterResults(Collection<ClusterRecord> clusters);

    /**
     * Save a list of cluster records to the relevant match store.
     * Skip the creation of the cluster table as the cluster table is created during record comparison for
     * removing duplicate record from match store.
     *
     * @param clusters The list of cluster records to save
     */
    void updateClusterResults(Collection<ClusterRecord> clusters);

    /**
     * Make sure any open connection gets closed
     */
    void cleanup();

    /**
     * Closes the connection to the background data repository.
     */
    void close();

    /**
     * Get a transaction status object related to the current transaction.
     *
     * @return a transaction status object
     */
    TransactionStatus getTransaction();

    /**
     * Commits the current match store transaction.
     * Commit on an active transaction or already completed will be ignored.
     * If this is an independent transaction, this would mean that all updates until this point
     * will be visible from other connections.
     * If this is a child transaction, then all updates up to the parent transaction will be
     * visible to this connection until the parent transaction is complete.
     * This method does not close the connection, so the writer is able to be reused for more
     * operations.
     *
     * @param transactionStatus transaction status of the child transaction.
     */
    void commitTransaction(TransactionStatus transactionStatus);

    /**
     * Rollback the current match store transaction
     * Rollback on an already completed transaction is ignored.
     * If this is an independent transaction, this will mean that all updates would be backed out so that
     * they have no effect.
     * If this is a child transaction, all updates within the child transaction will be backed out.
     * This method does not close the connection and the current match store writer is free to be reused for additional
     * operations.
     *
     * @param transactionStatus transaction status of the child transaction.
     */
    void rollbackTransaction(TransactionStatus transactionStatus);

}
