package com.brarerex.matching.dataconnector.matchstore.services;

import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;

import java.util.Collection;
import java.util.Set;

/**
 * General score interaction
 *
 */
public interface ScorePairAccessor {

	/**
	 * Returns an individual score pair
	 * 
	 * @param rid1
	 * @param rid2
	 */
	public abstract ScorePair getPair(RecordId rid1, RecordId rid2);
	
	/**
	 * Returns all individual score pairs
	 * 
	 * @return			all score pairs
	 */
	public abstract Iterable<ScorePair> getPairs();

	/**
	 * Given a set of record ids, return all the paired score information in which those ids exist
	 * 
	 * @param ids						the set of record ids to look for pairs in
	 * @return							the pairs that match the record ids
	 */
	public abstract Collection<ScorePair> getPairsForRecords(Set<RecordId> ids);
	
	/**
	 * Insert a pair into the underlying data store
	 * 
	 * @param scorePair		the score pair to insert
	 */
	public abstract Integer putPair(ScorePair scorePair);
	
	/**
	 * Inserts pairs into the underlying data store
	 * 
	 * @param scorePairs		the score pairs to insert
	 */
	public abstract Integer putPairs(Collection<ScorePair> scorePairs);
	
	/**
	 * Removes the set of score pairs from the underlying store
	 * 
	 * @param scorePairs		the pairs of score ids to delete
	 * @return					the number of pairs that were removed
	 */
	public abstract Integer removePairs(Set<ScorePair> scorePairs);
	
	/**
	 * Indexes the scores for quicker retrieval
	 * 
	 */
	public abstract void indexScores();
	
	/**
	 * Destroys or truncates data prior to a new run
	 *  
	 * @param matchStoreConfiguration 		configuration for match store to determine cleanup procedures that must be taken
	 */
	public abstract void cleanup(ConnectionConfiguration matchStoreConfiguration);
	
	/**
	 * Closes any resources connected to this accessor, leaving any data untouched
	 */
	public abstract void close();
}
