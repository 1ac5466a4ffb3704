package com.brarerex.matching.dataconnector.matchstore.services;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * General store interaction for blocking key pairs;
 * since we deal with blocking key pairs in both contexts of storing a Record 
 * and finding clusters to qualifiy which Records it needs to fetch, we can deploy an abstract
 * to insulate us to the actual implementation
 *
 */
public interface BlockingKeyAccessor {
	
	/**
	 * Gets an iterator that walks through cluster group records
	 * 
	 * @return iterator for fetching cluster groups
	 */
	public abstract Iterator<ClusterRecord> getIterator();
	
	/**
	 * Gets an iterator returning back blocking keys and records
	 * 
	 * @param type			blocking key type
	 * @return				iterator for fetching records
	 */
	public abstract Iterator<Pair<String, Record>> getIterator(Integer type);
	
	/**
	 * Gets a collection of records that have been clustered to the provided cluster Id
	 * 
	 * @param clusterId		the id for the cluster
	 * @return				collection of records
	 */
	public abstract Collection<Record> getByClusterId(Integer clusterId);
	
	/**
	 * Gets all the records that matches the provided blocking key type and value
	 * 
	 * @param blockingKeyId
	 * @param value
	 * @return				collection of matching records
	 */
	public abstract Collection<Record> getRecordsMatchingKey(Integer blockingKeyId, String value);
	
	/**
	 * Fetches all records matching passed record id
	 * 
	 * @param recordId
	 * @return				collection of matching records
	 */
	public abstract Collection<Record> getRecordsMatchingRecordId(RecordId recordId);
	
	/**
	 * Retrieves all the block sizes for a given blocking key type
	 * 
	 * @param type			blocking key type
	 * @return				list of all block sizes
	 */
	public abstract List<Integer> getBlockSizes(Integer type);
	
	/**
	 *  Gets a release record by its record id
	 * 
	 * @param recordId		the composite record id
	 * @return				release record
	 */
	public abstract Record getByRecordId(RecordId recordId);
	
	/**
	 * Writes a stream of records to the store
	 * 
	 * @param records		the records
	 */
	public abstract void putStream(Stream<Record> records);

	/**
	 * Writes a collection of records to the store
	 * 
	 * @param records		the records
	 */
	public abstract void putBatch(Collection<Record> records);

	/**
	 * Replaces any existing release record (by id) with this one.
	 * 
	 * @param record
	 */
	public abstract void replaceRecord(Record record);
	
	/**
	 * Removes release record and its block key associations
	 * 
	 * @param record
	 */
	public abstract void removeRecord(Record record);
	
	/**
	 * Writes a record to the store and its block keys
	 * 
	 * @param record
	 */
	public abstract void putRecord(Record record);
	
	/**
	 * Sets a cluster result for a record
	 * 
	 * @param clusterRecord			cluster data
	 */
	public abstract void setClusterResult(ClusterRecord clusterRecord);
	
	/**
	 * Sets all the cluster results in this in the result database
	 * 
	 * @param clusterRecords			the cluster results 
	 */
	public abstract void setClusterResults(Collection<ClusterRecord> clusterRecords);
	
	/**
	 * Updates the cluster results in the result database
	 * 
	 * @param clusterRecords	the cluster results
	 */
	public abstract void updateClusterResults(Collection<ClusterRecord> clusterRecords);
	
	/**
	 * Gets an iterator that provides unique clusters
	 * 
	 * @return			iterator over unique clusters
	 */
	public abstract Iterator<ClusterRecord> getUniqueClusterIterator();
	
	/**
	 * Destroys or truncates data prior to a new run
	 *  
	 * @param matchStoreConfiguration 		configuration for match store to determine cleanup procedures that must be taken
	 */
	public abstract void cleanup(ConnectionConfiguration matchStoreConfiguration);
	
	/**
	 * Gets the highest integral cluster id that exists in the store
	 * 
	 * @return			highest integral cluster id
	 */
	public abstract int getHighestClusterId();
	
	/**
	 * Closes any resources connected to this accessor, leaving any data untouched
	 */
	public abstract void close();
	
	/**
	 * Gets a 'default' transaction manager that can be used to coordinate transactions if necessary
	 * 
	 * @return spring transaction manager
	 */
	public abstract PlatformTransactionManager getTransactionManager();
	
	/**
	 * Sets the transaction manager used for this accessor instance
	 * 
	 * @param transactionManager		the transaction manager wrapping the datasource in the accessor
	 *
	 */
	public abstract void setTransactionManager(PlatformTransactionManager transactionManager);

}
