package com.brarerex.matching.components.transactions;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.components.cluster.ClusterGenerationComponent;
import com.brarerex.matching.components.cluster.algorithm.ClusterAlgorithm;
import com.brarerex.matching.components.scoring.CandidatePairScoringComponent;
import com.brarerex.matching.components.transactions.exceptions.TransactionalException;
import com.brarerex.matching.components.transactions.report.TransactionalResult;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreWriter;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionStatus;

/**
 * Component used to add, amend or delete a Record from an existing MatchStore
 */
@Component
public class MatchStoreMaintenanceComponent {

	/**
	 * getOrCreate returns the one registry named "Matching", so every instance records into the
	 * same timers.
	 */
	private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

	private final Timer addTimer = METRIC_REGISTRY.timer("transaction.add");
	private final Timer updateTimer = METRIC_REGISTRY.timer("transaction.update");
	private final Timer deleteTimer = METRIC_REGISTRY.timer("transaction.delete");

	private final Timer preparatoryStepsTimer = METRIC_REGISTRY.timer("transaction.preparatory-steps");
	private final Timer recordProcessingTimer = METRIC_REGISTRY.timer("transaction.record-processing");
	private final Timer scoreStoreWriteTimer = METRIC_REGISTRY.timer("transaction.score-pair-store-write");
	private final Timer scoreStoreReadTimer = METRIC_REGISTRY.timer("transaction.score-pair-store-read");
	private final Timer clusteringTimer = METRIC_REGISTRY.timer("transaction.clustering");

	@Autowired
	private ClusterAlgorithm algorithm;

	@Autowired
	@Qualifier("standardRecordProcessor")
	private RecordComponent<Record, Record> preparation;


	@Autowired
	private RecordProcessing recordProcessing;

	@Autowired
	private ClusterIdUpdater clusterIdUpdater;

	private CandidatePairScoringComponent scoring;

	/**
	 * These stores are not injected. They must be set before any add, amend or remove call.
	 */
	private MatchStoreWriter matchStoreWriter;
	private MatchStoreReader matchStoreReader;
	private ScorePairStoreReader scorePairStoreReader;
	private ScorePairStoreWriter scorePairStoreWriter;
	/**
	 * Owns the id sequence between calls. buildResults copies it into the updater and reads it
	 * back.
	 */
	private int nextClusterId;

	public void setMatchStoreWriter(final MatchStoreWriter matchStoreWriter) {
		this.matchStoreWriter = matchStoreWriter;
	}

	public void setMatchStoreReader(final MatchStoreReader matchStoreReader) {
		this.matchStoreReader = matchStoreReader;
	}

	public void setScorePairStoreReader(ScorePairStoreReader scorePairStoreReader) {
		this.scorePairStoreReader = scorePairStoreReader;
	}

	public void setScorePairStoreWriter(ScorePairStoreWriter scorePairStoreWriter) {
		this.scorePairStoreWriter = scorePairStoreWriter;
	}

	/**
	 * Forwards to the injected recordProcessing, so it works only after injection has run.
	 */
	public void setScoring(CandidatePairScoringComponent scoring) {
		this.recordProcessing.setScoring(scoring);
	}


	public int getNextClusterId() {
		return this.nextClusterId;
	}

	/**
	 * controlled from outside.
	 * set to a value strictly larger than any other cluster ID before doing any processing
	 */
	public void setNextClusterId(int nextClusterId) {
		this.nextClusterId = nextClusterId;
	}

	/**
	 * Add a record to the existing data
	 */
	public TransactionalResult addRecord(RecordId recordId, RecordReader recordReader) {

		// The timer covers the whole call, failed ones included, because try-with-resources stops
		// it on any exit.
		try (final Timer.Context addTime = this.addTimer.time()) {
			//Fail if a record with that Id already exists
			if(matchStoreReader.getByRecordId(recordId) != null) {
				throw new TransactionalException("Record already exists in Match Store: "+recordId);
			}
			Record sourceRecord = recordReader.getRecordById(recordId.getRecId());

			final TransactionStatus transactionStatus = matchStoreWriter.getTransaction();
			try {
				Set<ScorePair> scorePairs = null;

				try (final Timer.Context recordProcessingTime = this.recordProcessingTimer.time()) {
					scorePairs = recordProcessing.processToScoredSet(sourceRecord, matchStoreReader, matchStoreWriter, scorePairStoreReader);
				}

				try (final Timer.Context scorePairStoreWriteTime = this.scoreStoreWriteTimer.time()) {
					scorePairStoreWriter.putPairs(scorePairs, recordId);
				}

				Set<ScorePair> allScorePairs = null;

				try (final Timer.Context scorePairStoreReadTime = this.scoreStoreReadTimer.time()) {
					Set<RecordId> relevantIds = getIds(scorePairs).collect(Collectors.toSet());
					// Widens the set to every stored pair touching any record named by the new
					// pairs, so those records are clustered again together. Copied into a HashSet
					// so it can be used as a mutable set.
					allScorePairs = new HashSet<>(scorePairStoreReader.getPairsForRecords(relevantIds, new HashSet<>()));
				}

				Set<ClusterRecord> clusterRecords = null;

				try (final Timer.Context clusteringTime = this.clusteringTimer.time()) {
					clusterRecords = getClusters(allScorePairs);
				}

				// false: the new record has no stored cluster id, so it is left out of the old-id
				// lookup.
				final TransactionalResult transactionalResult = buildResults(sourceRecord, allScorePairs, clusterRecords, false);
				
				// Commit comes after buildResults so the cluster id updates fall inside the same
				// transaction.
				matchStoreWriter.commitTransaction(transactionStatus);
				return transactionalResult;
				
			} catch (DataAccessException dataAccessException) {
				// Only DataAccessException is wrapped here. Any other exception leaves through the
				// finally block, which rolls back.
				matchStoreWriter.rollbackTransaction(transactionStatus);
				throw new TransactionalException(String.format("Failed to add record: %s", recordId),dataAccessException);
			} finally {
				// After a commit or the rollback above the status is completed, so this never
				// rolls back twice.
				if (transactionStatus != null && !transactionStatus.isCompleted()) {
					matchStoreWriter.rollbackTransaction(transactionStatus);
				}
			}
		}
	}

	/**
	 * Amend the contents of a Record in an existing MatchStore
	 */
	public	TransactionalResult amendRecord(RecordId recordId, RecordReader recordReader) {

		try (final Timer.Context updateTime = this.updateTimer.time()) {

			//Get source Record
			final Record sourceRecord = recordReader.getRecordById(recordId.getRecId());
			
			//Get original MatchStore Record
			final Record matchStoreRecord = matchStoreReader.getByRecordId(recordId);

			if(matchStoreRecord == null) {
				throw new TransactionalException("Cannot find expected Match Store record: "+recordId);
			}
			
			final TransactionStatus transactionStatus = matchStoreWriter.getTransaction();
			try {
				// Carries the stored cluster id over so that buildResults, with isChange true,
				// records the record's old id.
				sourceRecord.setClusterId(matchStoreRecord.getClusterId());

				Set<ScorePair> scorePairs = null;

				try (final Timer.Context preparatoryTime = this.preparatoryStepsTimer.time()) {
					// Deletes the stored record and its pairs, and returns the remaining pairs of
					// its old cluster.
					scorePairs = preparatorySteps(matchStoreRecord);
				}

				try (final Timer.Context recordProcessingTime = this.recordProcessingTimer.time()) {
					Set<ScorePair> newScorePairs = recordProcessing.processToScoredSet(sourceRecord, matchStoreReader, matchStoreWriter, scorePairStoreReader);
					// Set.addAll keeps an element already present, so equal old pairs are removed
					// first to let the freshly scored ones replace them.
					scorePairs.removeAll(newScorePairs);
					scorePairs.addAll(newScorePairs);
				}

				try (final Timer.Context scorePairStoreWriteTime = this.scoreStoreWriteTimer.time()) {
					// Writes the whole merged set, including pairs of the old cluster that were
					// read back unchanged.
					scorePairStoreWriter.putPairs(scorePairs);
				}

				Set<ClusterRecord> clusterRecords = null;

				try (final Timer.Context clusteringTime = this.clusteringTimer.time()) {
					clusterRecords = getClusters(scorePairs);
				}

				final TransactionalResult transactionalResult = buildResults(sourceRecord, scorePairs, clusterRecords, true);

				matchStoreWriter.commitTransaction(transactionStatus);
				
				return transactionalResult;
			} catch (DataAccessException dataAccessException) {
				matchStoreWriter.rollbackTransaction(transactionStatus);
				throw new TransactionalException(String.format("Failed to amend record: %s", recordId),dataAccessException);
			} finally {
				if (transactionStatus != null && !transactionStatus.isCompleted()) {
					matchStoreWriter.rollbackTransaction(transactionStatus);
				}
			}
		}
	}

	/**
	 * Completely remove a record from an existing MatchStore
	 */
	public TransactionalResult removeRecord(RecordId recordId) {

		try (final Timer.Context deleteTime = this.deleteTimer.time()) {
			//Get Record
			final Record matchStoreRecord = matchStoreReader.getByRecordId(recordId);
			
			if(matchStoreRecord == null) {
				throw new TransactionalException("Cannot find expected Match Store record: " + recordId);
			}
			
			final TransactionStatus transactionStatus = matchStoreWriter.getTransaction();
			try {
				Set<ScorePair> scorePairs = null;

				try (final Timer.Context preparatoryTime = this.preparatoryStepsTimer.time()) {
					scorePairs = preparatorySteps(matchStoreRecord).stream()
							.filter(scorePair -> {
								// The left id is dereferenced unchecked, so every pair needs one.
								// A null right id is allowed.
								return !scorePair.getLeft().equals(recordId)
										&& (scorePair.getRight() == null || !scorePair.getRight().equals(recordId));
							})
							.collect(Collectors.toSet());
				}

				Set<ClusterRecord> clusterRecords = null;

				try (final Timer.Context clusteringTime = this.clusteringTimer.time()) {
					clusterRecords = getClusters(scorePairs);
				}

				// Passed with isChange true so its stored cluster id enters the old-id lookup. It
				// is in no remaining pair, so it gets no new id.
				final TransactionalResult transactionalResult = buildResults(matchStoreRecord, scorePairs, clusterRecords, true);

				matchStoreWriter.commitTransaction(transactionStatus);
				
				return transactionalResult;
			} catch (DataAccessException dataAccessException) {
				matchStoreWriter.rollbackTransaction(transactionStatus);
				throw new TransactionalException(String.format("Failed to remove record: %s", recordId), dataAccessException);
			} finally {
				if (transactionStatus != null && !transactionStatus.isCompleted()) {
					matchStoreWriter.rollbackTransaction(transactionStatus);
				}
			}
		}
	}

	/**
	 * preparatory common steps to transactions:
	 *   * Get existing (from score-pair store) ScorePairs based on a Record's cluster,
	 *   * remove the record from the match store,
	 *   * remove the stored score pairs involving the record,
	 *   * keep each other record of the cluster that no remaining pair names as a lone record
	 * @param record record being transacted
	 * @return the remaining score pairs of the record's cluster, with those lone records
	 */
	private Set<ScorePair> preparatorySteps(Record record) {
		//Get Cluster Records
		final Collection<Record> clusteredRecords = matchStoreReader.getByClusterId(record.getClusterId());
		
		// Ids are taken before the record is removed, so its own id is among them and its pairs
		// are found below.
		final Set<RecordId> clusteredRecordIds = clusteredRecords.stream()
			.map(Record::getId)
			.collect(Collectors.toSet());
		
		//need it to remove from clustered calculation
		matchStoreWriter.removeRecord(record);
		
		final Set<ScorePair> pairsForClusterRecords = new HashSet<>(scorePairStoreReader.getPairsForRecords(clusteredRecordIds, new HashSet<>()));
		// A pair can name the record on either side, and the right side may be null.
		final Set<ScorePair> pairsForInputRecord = pairsForClusterRecords.stream()
			.filter(sp -> (sp.getRight() != null && sp.getRight().equals(record.getId())) || sp.getLeft().equals(record.getId()))
			.collect(Collectors.toSet());

		//Remove the score pairs for the records we are about to replace
		if (!pairsForInputRecord.isEmpty()) {
			// Pairs are dropped from the store and from the returned set. The store call is
			// skipped when there are none.
			scorePairStoreWriter.removePairs(pairsForInputRecord);
			pairsForClusterRecords.removeAll(pairsForInputRecord);
		}

		// Another record of the cluster that no remaining pair names is kept as a lone record, so
		// that it is clustered again.
		final Set<RecordId> namedRecordIds = getIds(pairsForClusterRecords).collect(Collectors.toSet());
		clusteredRecordIds.stream()
			.filter(id -> !id.equals(record.getId()) && !namedRecordIds.contains(id))
			.forEach(id -> pairsForClusterRecords.add(new ScorePair(id)));
		
		// A mutable HashSet, which amendRecord adds to.
		return pairsForClusterRecords;
	}


	/**
	 * Package up all the records affected by a transaction and make sure their cluster ids are correct
	 * ({@link ClusterIdUpdater#fixClusterIds(RecordId, Set, Map)})
	 * @param record transacted record
	 * @param scorePairs all score pairs now relevant to the transacted record
	 * @param updatedClusterRecords correctly clustered records
	 * @param isChange true when this is a transacted record that has already been in the scorepair store
	 */
	private TransactionalResult buildResults(Record record, Set<ScorePair> scorePairs, Set<ClusterRecord> updatedClusterRecords, Boolean isChange) {

		// oldClusters is a lookup map for RecordIds to ClusterIds. For a change this also includes the transacted record
		Set<Record> oldRecords = getIds(scorePairs)
				.map(matchStoreReader::getByRecordId)
				.filter(Objects::nonNull)
				.filter(r -> Objects.nonNull(r.getClusterId()))
				.collect(Collectors.toSet());
		// For a change the record was already removed from the match store, so the lookup above
		// cannot find it and it is added here. Its cluster id must not be null, or toMap below
		// throws.
		if(isChange){
			oldRecords.add(record);
		}
		// toMap throws on a repeated RecordId, so no two distinct Record objects may share an id
		// here.
		Map<RecordId, Integer> oldClusters = oldRecords.stream().collect(Collectors.toMap(Record::getId, Record::getClusterId));

		// Seeding the updater and reading the counter back keeps handed-out ids increasing across
		// transactions. Example: counter 20, one fresh cluster gets 20, and this component then
		// holds 21.
		clusterIdUpdater.setNextClusterId(nextClusterId);
		Set<ClusterRecord> clusterRecords = clusterIdUpdater.fixClusterIds(record.getId(), updatedClusterRecords, oldClusters);
		this.nextClusterId = clusterIdUpdater.getNextClusterId();

		if (! clusterRecords.isEmpty()) {
			matchStoreWriter.updateClusterResults(clusterRecords);
		}

		// Build map of cluster ids according to their record id
		Map<RecordId, Integer> correctClusters =
				clusterRecords.stream().collect(Collectors.toMap(ClusterRecord::getRecordId, ClusterRecord::getClusterId));

		return new TransactionalResult(record.getId(), oldClusters, correctClusters);
	}
	
	private Set<ClusterRecord> getClusters(Set<ScorePair> scorePairs) {

		// TreeSet needs ScorePair to be Comparable, and it keeps only one of any pairs that
		// compare equal.
		SortedSet<ScorePair> prunedScorePairs = new TreeSet<>();
		prunedScorePairs.addAll(scorePairs);

		// Ids counted from Integer.MIN_VALUE are temporary. fixClusterIds replaces every one
		// before anything is written.
		final ClusterGenerationComponent clusterGenerationComponent = new ClusterGenerationComponent(algorithm, new AtomicInteger(Integer.MIN_VALUE));
		// Flattens the clusters to one ClusterRecord per record.
		return clusterGenerationComponent.process(prunedScorePairs).stream()
			.flatMap(c -> c.getRecordIds().stream())
			.collect(Collectors.toSet());
	}

	/**
	 * For a list of ScorePairs, get a stream of all the implicated RecordIds.
	 * @param scorePairs scorepairs to get ids from
	 * @return all the ids in score pairs
	 */
	private static Stream<RecordId> getIds(Collection<ScorePair> scorePairs) {
		// A record named in several pairs appears once per pair. Null right ids are dropped.
		return scorePairs.stream()
				.flatMap(sp -> Stream.of(sp.getLeft(), sp.getRight()))
				.filter(Objects::nonNull);
	}
}
