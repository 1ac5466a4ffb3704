/*
 * Adapts a JdbcMatchStoreDao to the BlockingKeyAccessor contract: most methods reject null
 * arguments with IllegalArgumentException and then hand the call to the dao, returning its result
 * unchanged. Batch record writes and cluster-result writes also feed counters and timers in the
 * shared "Matching" metrics registry. The transaction manager is not created here; it stays null
 * until a caller passes one to setTransactionManager, which binds it to the dao's data source. The
 * accessor holds no resources of its own, so close does nothing and cleanup leaves every decision
 * to the dao.
 */
package com.brarerex.matching.dataconnector.matchstore.services.jdbc;

import com.codahale.metrics.Counter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.matchstore.dao.jdbc.JdbcMatchStoreDao;
import com.brarerex.matching.dataconnector.matchstore.services.BlockingKeyAccessor;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * JDBC connector for the BlockingKeyAccessor
 *
 */
public class JdbcBlockingKeyAccessor implements BlockingKeyAccessor {
	private static final Logger logger = LoggerFactory.getLogger(JdbcBlockingKeyAccessor.class);
	/**
	 * getOrCreate returns the same registry for the name "Matching", and the registry returns the
	 * existing metric when a name repeats, so every instance of this class feeds the same timers
	 * and counters below, in the same registry the score accessor uses.
	 */
	private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");
	private static final String RECORD_CANNOT_BE_NULL = "Record cannot be null.";
	
	private final Timer writeTimer = METRIC_REGISTRY.timer("match-store.jdbc.record.insert");
	private final Counter writeCounter = METRIC_REGISTRY.counter("match-store.jdbc.record.count");
	private final Timer clusterTimer = METRIC_REGISTRY.timer("match-store.jdbc.cluster.insert");
	private final Counter clusterCounter = METRIC_REGISTRY.counter("match-store.jdbc.cluster.count");

	/**
	 * Null until setTransactionManager receives a non-null manager; getTransactionManager returns
	 * whatever is held, null included.
	 */
	private DataSourceTransactionManager transactionManager;
	
	private JdbcMatchStoreDao dao;
	
	/**
	 * Creates the accessor
	 * 
	 * @param dao			match store abstraction for DB access
	 */
	public JdbcBlockingKeyAccessor(JdbcMatchStoreDao dao) {
		// Failing at construction means no later delegation can meet a null dao.
		if (dao == null) {
			throw new IllegalArgumentException("Dao cannot be null.");
		}
		
		this.dao = dao;
	}
	
	@Override
	public Iterator<ClusterRecord> getIterator() {
		return this.dao.getIterator();
	}
	
	@Override
	public Iterator<Pair<String, Record>> getIterator(Integer type) {
		return this.dao.getIterator(type);
	}

	@Override
	public Collection<Record> getByClusterId(final Integer clusterId) {
		if (clusterId == null) {
			throw new IllegalArgumentException("Cluster Id cannot be null.");
		}
		
		return this.dao.getByClusterId(clusterId);
	}
	
	@Override
	public Collection<Record> getRecordsMatchingKey(Integer blockingKeyId, String value)
	{
		if (blockingKeyId == null) {
			throw new IllegalArgumentException("Blocking Key Type cannot be null.");
		}
		
		// Only the key type is checked; the value goes to the dao as given, null included.
		return this.dao.getRecordsMatchingKey(blockingKeyId, value);
	}
	
	@Override
	public Collection<Record> getRecordsMatchingRecordId(RecordId recordId)
	{
		if (recordId == null) {
			throw new IllegalArgumentException("Record Id cannot be null.");
		}
		
		return this.dao.getRecordsMatchingRecordId(recordId);
	}
	
	
	@Override
	public List<Integer> getBlockSizes(Integer type) {
		if (type == null) {
			throw new IllegalArgumentException("Blocking Key Type cannot be null.");
		}
		
		return this.dao.getBlockSizes(type);
	}

	@Override
	public Record getByRecordId(final RecordId recordId) {
		if (recordId == null) {
			throw new IllegalArgumentException("Record Id cannot be null.");
		}
		
		return this.dao.getByRecordId(recordId);
	}

	@Override
	public void putStream(Stream<Record> records) {
		if (records == null) {
			throw new IllegalArgumentException("Record stream cannot be null.");
		}
		
		this.dao.putStream(records);
	}
	
	@Override
	public void putBatch(Collection<Record> records) {
		if (records == null) {
			throw new IllegalArgumentException("Records collection cannot be null.");
		} else if (records.isEmpty()) {
			throw new IllegalArgumentException("Records collection cannot be empty.");
		}
		
		// The counter rises by the batch size before the write runs, so a batch of 500 adds 500
		// even if the dao call then throws.
		this.writeCounter.inc(records.size());
		// Only the dao call falls inside the timed section; the checks and counting above are not
		// measured.
		this.writeTimer.time(() -> this.dao.putBatch(records));
	}
	
	@Override
	public void replaceRecord(Record record) {
		logger.trace("replaceRecord({})", record);
		if (record == null) {
			throw new IllegalArgumentException(RECORD_CANNOT_BE_NULL);
		}
		
		this.dao.replaceRecord(record);
	}
	
	@Override
	public void removeRecord(Record record)
	{
		if (record == null) {
			throw new IllegalArgumentException(RECORD_CANNOT_BE_NULL);
		}
		
		this.dao.removeRecordAndBlockingKeys(record);
	}
	
	@Override
	public void putRecord(Record record)
	{
		if (record == null) {
			throw new IllegalArgumentException(RECORD_CANNOT_BE_NULL);
		}
		
		this.dao.putRecord(record);
	}

	@Override
	public void setClusterResult(ClusterRecord clusterRecord) {
		if (clusterRecord == null) {
			throw new IllegalArgumentException("Cluster Record cannot be null.");
		}

		// Single results add one to the same counter the batch path uses.
		this.clusterCounter.inc();
		this.clusterTimer.time(() -> this.dao.setClusterResult(clusterRecord));
	}

	@Override
	public void setClusterResults(Collection<ClusterRecord> clusterRecords) {
		if (clusterRecords == null) {
			throw new IllegalArgumentException("Cluster Records cannot be null.");
		}
		
		// An empty collection adds zero but still times a dao call.
		this.clusterCounter.inc(clusterRecords.size());
		this.clusterTimer.time(() -> this.dao.setClusterResults(clusterRecords));
	
	}
	
	@Override
	public void updateClusterResults(Collection<ClusterRecord> clusterRecords) {
		if (clusterRecords == null) {
			throw new IllegalArgumentException("Cluster Records cannot be null.");
		}

		// Unlike the set methods, updates are neither counted nor timed.
		this.dao.updateClusterResults(clusterRecords);
	}

	@Override
	public Iterator<ClusterRecord> getUniqueClusterIterator() {
		return this.dao.getUniqueClusterIterator();
	}

	@Override
	public void cleanup(ConnectionConfiguration matchStoreConfiguration) {
		// The configuration argument is not used; what gets dropped or truncated is decided by the
		// dao alone.
		this.dao.cleanup();
	}

	/**
	 * The dao and its data source are left as they are.
	 */
	@Override
	public void close() {
		// nothing to release
	}

	@Override
	public int getHighestClusterId() {
		return this.dao.getHighestClusterId();
	}
	
	@Override
	public PlatformTransactionManager getTransactionManager() {
		return this.transactionManager;
	}

	@Override
	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		// A null argument is ignored, keeping any manager set earlier.
		if (transactionManager != null) {		
			// Exact class comparison, so a subclass of DataSourceTransactionManager is rejected as
			// well.
			if (transactionManager.getClass() != DataSourceTransactionManager.class) {
				throw new IllegalArgumentException("Transaction Manager for " + this.getClass() + " must be of type " + 
						DataSourceTransactionManager.class);
			}
			
			this.transactionManager = (DataSourceTransactionManager)transactionManager;
			// The passed manager itself is changed to point at the dao's data source, which the
			// caller should know when sharing one manager across accessors.
			this.transactionManager.setDataSource(this.dao.getDataSource());
		}
		
	}


}
