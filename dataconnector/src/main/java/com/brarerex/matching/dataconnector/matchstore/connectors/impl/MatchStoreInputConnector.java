/*
 * Reads records, clusters and blocks from the match store for the matching process. Every read
 * except the block methods goes through a BlockingKeyAccessor that the factory creates on first
 * use from the stored configuration and truncation flag, and then keeps. Block iteration is handed
 * to a BlocksRepository built around an accessor at construction time. In the Spring constructor
 * the store is cleared first. The accessor is then created at once, so the repository and the
 * other reads share the same one.
 */
package com.brarerex.matching.dataconnector.matchstore.connectors.impl;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataconnector.matchstore.factories.MatchStoreFactory;
import com.brarerex.matching.dataconnector.matchstore.repositories.BlocksRepository;
import com.brarerex.matching.dataconnector.matchstore.services.BlockingKeyAccessor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Connector for match store input data.
 */
@Service("matchStoreInputConnector")
public class MatchStoreInputConnector implements MatchStoreReader {

    /**
     * Created lazily by provideMatchStoreAccessor and then reused. The second constructor leaves
     * it null until the first non-block read.
     */
    private BlockingKeyAccessor blockingKeyAccessor;
    /**
     * Holds the accessor passed to it when it was built. Replacing the configuration later does
     * not change it.
     */
    private final BlocksRepository blocksRepository;

    private ConnectionConfiguration matchStoreConfiguration;
    /**
     * Stays false when the second constructor is used, since that constructor does not set it.
     */
    private boolean executeMatchStoreSchemaTruncation;

    /**
     * Constructor.
     *
     * @param someMatchStoreConfiguration Configuration of the connection.
     * @param someExecuteMatchStoreTruncation Whether or not to execute match store truncation.
     */
    @Autowired
    public MatchStoreInputConnector(
            @Qualifier("matchStoreConnection") final ConnectionConfiguration someMatchStoreConfiguration,
            @Qualifier("executeMatchStoreSchemaTruncation") final boolean someExecuteMatchStoreTruncation) {
        this.matchStoreConfiguration = someMatchStoreConfiguration;
        this.executeMatchStoreSchemaTruncation = someExecuteMatchStoreTruncation;
        // A null configuration skips the clear, but provideMatchStoreAccessor below still asks the
        // factory for a store with that null configuration.
        if (someMatchStoreConfiguration != null) {
            MatchStoreFactory.INSTANCE.clearMatchStore(someMatchStoreConfiguration);
        }
        // Calling provideMatchStoreAccessor here creates the shared accessor right away, after the
        // clear. A later setMatchStoreConfiguration call therefore no longer affects which store
        // this connector reads.
        this.blocksRepository = new BlocksRepository(provideMatchStoreAccessor());
    }

    /**
     * Constructor.
     *
     * @param someConnectionConfiguration Configuration of the connection.
     */
    public MatchStoreInputConnector(final ConnectionConfiguration someConnectionConfiguration,
            final BlockingKeyAccessor someBlockingKeyAccessor) {
        this.matchStoreConfiguration = someConnectionConfiguration;
        // Only the block methods use the given accessor. The other reads still get their own from
        // the factory, using the configuration and a truncation flag of false.
        this.blocksRepository = new BlocksRepository(someBlockingKeyAccessor);
    }

    @Override
    public Iterator<ClusterRecord> getIterator() {
        return provideMatchStoreAccessor().getIterator();
    }

    @Override
    public Collection<Record> getBlock(final Integer blockingKeyType) {
        return blocksRepository.getBlock(blockingKeyType);
    }

    @Override
    public void initBlock(final Integer blockingKeyType) {
        blocksRepository.init(blockingKeyType);
    }

    @Override
    public boolean hasNextBlock(final Integer blockingKeyType) {
        return blocksRepository.hasNext(blockingKeyType);
    }

    @Override
    /**
     * @param someClusterId The id of the cluster to get.
     * @return A cluster of Records which all have the cluster id of the given clusterId.
     */
    public Collection<Record> getByClusterId(final Integer someClusterId) {
        return provideMatchStoreAccessor().getByClusterId(someClusterId);
    }

    @Override
    public Record getByRecordId(final RecordId recordId) {
        return provideMatchStoreAccessor().getByRecordId(recordId);
    }

    @Override
    public Collection<Record> getRecordsMatchingKey(final Integer keyId, final String keyValue) {
        return provideMatchStoreAccessor().getRecordsMatchingKey(keyId, keyValue);
    }

    @Override
    public Collection<Record> getRecordsMatchingRecordId(final RecordId recordId) {
        return provideMatchStoreAccessor().getRecordsMatchingRecordId(recordId);
    }

    @Override
    public List<Integer> getBlockSizes(final Integer blockingKeyType) {
        return provideMatchStoreAccessor().getBlockSizes(blockingKeyType);
    }

    @Override
    public Iterator<ClusterRecord> getUniqueClusterIterator() {
        return provideMatchStoreAccessor().getUniqueClusterIterator();
    }

    @Override
    public int getHighestClusterId() {
        return provideMatchStoreAccessor().getHighestClusterId();
    }

    /**
     * Set configuration for the connection.
     *
     * @param anMatchStorConfiguration Configuration of the connection.
     */
    public void setMatchStoreConfiguration(final ConnectionConfiguration anMatchStorConfiguration) {
        // Takes effect only if no accessor exists yet. It therefore matters only with the second
        // constructor, and only before the first non-block read.
        this.matchStoreConfiguration = anMatchStorConfiguration;
    }

    /**
     * Method to provide the input data store.
     *
     * @return The input data store.
     */
    private BlockingKeyAccessor provideMatchStoreAccessor() {
        // The configuration and flag in place at the first call decide which store is used for the
        // rest of this object's life.
        if (blockingKeyAccessor == null) {
            blockingKeyAccessor =
                    MatchStoreFactory.INSTANCE.provideMatchStore(matchStoreConfiguration, executeMatchStoreSchemaTruncation);
        }

        return blockingKeyAccessor;
    }


}
