/*
 * Writes records, cluster results and transactions to the match store. Each operation delegates to
 * a BlockingKeyAccessor that the factory creates on the first call from the configuration and
 * truncation flag, and then reuses. The constructor only clears the store and, unlike the input
 * connector, does not create the accessor, so a setMatchStoreConfiguration call before the first
 * write still changes which store is written. Transaction handling is optional: when the accessor
 * exposes no transaction manager, getTransaction returns null and commit and rollback do nothing.
 */
package com.brarerex.matching.dataconnector.matchstore.connectors.impl;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataconnector.matchstore.factories.MatchStoreFactory;
import com.brarerex.matching.dataconnector.matchstore.services.BlockingKeyAccessor;

import java.util.Collection;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Connector for match store output data.
 */
@Service("matchStoreOutputConnector")
public class MatchStoreOutputConnector implements MatchStoreWriter {

    private final boolean executeMatchStoreSchemaTruncation;

    /**
     * Null until the first delegated call, then fixed for the object's life.
     */
    private BlockingKeyAccessor blockingKeyAccessor;

    private ConnectionConfiguration matchStoreConfiguration;

    /**
     * Constructor.
     *
     * @param someMatchStoreConfiguration Configuration of the connection.
     * @param someExecuteMatchStoreTruncation Whether or not to execute match store truncation.
     */
    @Autowired
    public MatchStoreOutputConnector(
            @Qualifier("matchStoreConnection") final ConnectionConfiguration someMatchStoreConfiguration,
            @Qualifier("executeMatchStoreSchemaTruncation") final boolean someExecuteMatchStoreTruncation) {
        this.matchStoreConfiguration = someMatchStoreConfiguration;
        this.executeMatchStoreSchemaTruncation = someExecuteMatchStoreTruncation;

        // With a null configuration nothing is cleared here, and the accessor is later requested
        // with that null configuration.
        if (someMatchStoreConfiguration != null) {
            MatchStoreFactory.INSTANCE.clearMatchStore(someMatchStoreConfiguration);
        }
    }

    @Override
    public void putStream(final Stream<Record> records) {
        // Rejected before the accessor is requested, so a null argument never triggers store
        // creation.
        if (records == null) {
            throw new IllegalArgumentException("Records cannot be null.");
        }

        provideMatchStoreAccessor().putStream(records);
    }

    @Override
    public void putBatch(final Collection<Record> records) {
        if (records == null) {
            throw new IllegalArgumentException("Records collection cannot be null.");
        }

        // An empty batch is treated as an error rather than a no-op, so callers must check for
        // empty collections before calling.
        if (records.isEmpty()) {
            throw new IllegalArgumentException("Records collection cannot be empty.");
        }

        provideMatchStoreAccessor().putBatch(records);
    }

    @Override
    public void putRecord(final Record someRecord) {
        // Unlike the stream and batch methods, this and the following record and cluster methods
        // pass their argument on without a null check.
        provideMatchStoreAccessor().putRecord(someRecord);
    }

    @Override
    public void replaceRecord(final Record someRecord) {
        provideMatchStoreAccessor().replaceRecord(someRecord);
    }

    @Override
    public void removeRecord(final Record someRecord) {
        provideMatchStoreAccessor().removeRecord(someRecord);
    }

    @Override
    public void setClusterResult(final ClusterRecord someClusterRecord) {
        provideMatchStoreAccessor().setClusterResult(someClusterRecord);
    }

    @Override
    public void setClusterResults(final Collection<ClusterRecord> someClusterRecords) {
        provideMatchStoreAccessor().setClusterResults(someClusterRecords);
    }

    @Override
    public void updateClusterResults(final Collection<ClusterRecord> someClusterRecords) {
        provideMatchStoreAccessor().updateClusterResults(someClusterRecords);
    }

    @Override
    public void cleanup() {
        // The current configuration field is passed along. A configuration set after the accessor
        // was created still reaches cleanup, even though the accessor itself is unchanged.
        provideMatchStoreAccessor().cleanup(matchStoreConfiguration);
    }

    @Override
    public void close() {
        // If no earlier call has created an accessor, closing first creates one through the
        // factory.
        provideMatchStoreAccessor().close();
    }

    @Override
    public TransactionStatus getTransaction() {
        final PlatformTransactionManager transactionManager = provideMatchStoreAccessor().getTransactionManager();

        if (transactionManager != null) {
            // DefaultTransactionDefinition uses propagation REQUIRED and default isolation, so
            // this joins a transaction already bound to the thread or starts a new one.
            final TransactionDefinition def = new DefaultTransactionDefinition();
            return transactionManager.getTransaction(def);
        }

        // Callers get null when the accessor has no transaction manager. Passing it back to
        // commitTransaction or rollbackTransaction then does nothing, since those methods check
        // the same manager.
        return null;
    }

    @Override
    public void commitTransaction(final TransactionStatus transactionStatus) {
        final PlatformTransactionManager transactionManager = provideMatchStoreAccessor().getTransactionManager();

        if (transactionManager != null) {
            transactionManager.commit(transactionStatus);
        }
    }

    @Override
    public void rollbackTransaction(final TransactionStatus transactionStatus) {
        final PlatformTransactionManager transactionManager = provideMatchStoreAccessor().getTransactionManager();

        if (transactionManager != null) {
            transactionManager.rollback(transactionStatus);
        }
    }

    /**
     * Set configuration for the connection.
     *
     * @param anMatchStorConfiguration Configuration of the connection.
     */
    public void setMatchStoreConfiguration(final ConnectionConfiguration anMatchStorConfiguration) {
        // Changes the store used only if called before the first accessor-creating call, but
        // cleanup always receives the latest value.
        this.matchStoreConfiguration = anMatchStorConfiguration;
    }

    /**
     * Method to provide the match store accessor.
     *
     * @return The match store accessor.
     */
    private BlockingKeyAccessor provideMatchStoreAccessor() {
        if (blockingKeyAccessor == null) {
            blockingKeyAccessor =
                    MatchStoreFactory.INSTANCE.provideMatchStore(matchStoreConfiguration, executeMatchStoreSchemaTruncation);
        }

        return blockingKeyAccessor;
    }


}
