/*
 * Wraps a JdbcScoreStoreDao to meet the ScorePairAccessor contract, passing each call straight to
 * the dao and returning its result. Only bulk inserts and index creation are measured, through
 * counters and timers in the shared "Matching" registry; single puts, reads and removals are not.
 * Apart from the constructor's dao, arguments are not checked here, so null handling rests with
 * the dao.
 */
package com.brarerex.matching.dataconnector.matchstore.services.jdbc;

import com.codahale.metrics.Counter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.matchstore.dao.jdbc.JdbcScoreStoreDao;
import com.brarerex.matching.dataconnector.matchstore.services.ScorePairAccessor;

import java.util.Collection;
import java.util.Set;

/**
 * JDBC connector to score store DAO
 *
 */
public class JdbcScorePairAccessor implements ScorePairAccessor {
	private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");
	
	// counts the number of pairs inserted by the run
	private final Counter counter = METRIC_REGISTRY.counter("score-store.jdbc.pairs.count");
	
	// times the insertion of pairs into the store
	private final Timer timer = METRIC_REGISTRY.timer("score-store.jdbc.pairs.insert");
	
	// times the 'index' request
	private final Timer indexTimer = METRIC_REGISTRY.timer("score-store.jdbc.pairs.index-create");

	/**
	 * Set once by the constructor and never null afterwards.
	 */
	private JdbcScoreStoreDao dao;
	
	/**
	 * Creates the accessor
	 * 
	 * @param dao				score store abstraction for DB access
	 */
	public JdbcScorePairAccessor(JdbcScoreStoreDao dao) {
		if (dao == null) {
			throw new IllegalArgumentException("Dao cannot be null.");
		}
		
		this.dao = dao;
	}

	@Override
	public ScorePair getPair(RecordId rid1, RecordId rid2) {
		return this.dao.getPair(rid1, rid2);
	}
	
	@Override
	public Iterable<ScorePair> getPairs() {
		// Each call to iterator() on the returned Iterable calls dao.getPairs() again, so the
		// pairs can be walked more than once, each walk with a fresh dao iterator.
		return () -> this.dao.getPairs();
	}

	@Override
	public Collection<ScorePair> getPairsForRecords(Set<RecordId> ids) {
		return this.dao.getPairsForRecords(ids);
	}

	@Override
	public Integer putPair(ScorePair scorePair) {
		return this.dao.putPair(scorePair);
	}

	@Override
	public Integer putPairs(Collection<ScorePair> scorePairs) {
		// Counted before the insert, so pairs from a failing insert are still counted; a null
		// collection throws NullPointerException here before the dao is reached.
		this.counter.inc(scorePairs.size());
		
		// Try-with-resources closes the context, stopping the timer whether the dao returns or
		// throws.
		try(Timer.Context time = this.timer.time()) {
			return this.dao.putPairs(scorePairs);
		}
	}
	
	@Override
	public Integer removePairs(Set<ScorePair> scorePairs) {
		return this.dao.removePairs(scorePairs);
	}
	
	@Override
	public void indexScores() {
		this.indexTimer.time(() -> this.dao.indexScores());
	}
	
	@Override
	public void cleanup(ConnectionConfiguration matchStoreConfiguration) {
		// The configuration argument is not used; the dao alone decides what is cleared.
		this.dao.cleanup();
	}
	
	@Override
	public void close() {
		// no-op
	}
}
