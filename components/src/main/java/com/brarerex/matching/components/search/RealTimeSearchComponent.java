package com.brarerex.matching.components.search;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.components.scoring.CandidatePairScoringComponent;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.rulesEngine.session.RuleSession;
import com.brarerex.matching.rulesEngine.session.impl.StatelessRuleSession;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Performs a search of input data on matchstore
 * 
 * Real-Time interaction with MatchStore is encapsulated in this class
 */
@Scope("singleton")
@Component
public class RealTimeSearchComponent {
	private static final Logger logger = LoggerFactory.getLogger(RealTimeSearchComponent.class);

	@Autowired
	@Qualifier("standardRecordProcessor")
	private RecordComponent<Record, Record> preparation;

	/**
	 * Perform a search againt MatchStore to find the nearest matches for
	 * <code>inputRecord</code>
	 * 
	 * @param inputRecord the record to use as search terms
	 * @param matchStoreConnection            the connection to MatchStore
	 * @param ruleConfiguration the rules used to score and threshold the matches
	 * @return the nearest matches from MatchStore with their match levels
	 */
	public Map<Record, MatchLevel> search(Record inputRecord, MatchStoreReader matchStoreConnection,
			RuleConfiguration ruleConfiguration) {
		// All three arguments are required. A null one fails fast with IllegalArgumentException,
		// before any rule session is built or MatchStore is called.
		if (inputRecord == null) {
			throw new IllegalArgumentException("Search record must not be null.");
		}
		if (matchStoreConnection == null) {
			throw new IllegalArgumentException("MatchStoreInputConnector must not be null.");
		}
		if (ruleConfiguration == null) {
			throw new IllegalArgumentException("RuleConfiguration must not be null.");
		}

		logger.debug("Searching for record {}", inputRecord);

		// Each call builds a fresh stateless rule session from the configuration, so a changed
		// configuration applies to the next search without restarting this singleton.
		CandidatePairScoringComponent scoringComponent = createScoringComponentFromRuleConfig(ruleConfiguration);

		// Blocking keys are read from the prepared record, not the raw input, so MatchStore
		// lookups use the keys made by the standard record processor.
		Record processedRecord = preparation.process(inputRecord);

		// find the union of all records in matchstore for each expanded blocking key of
		// <code>processedRecord</code> combined into a set
		Set<Record> matchingRecords = processedRecord.getBlockingKeys().stream()
				.flatMap(k -> matchStoreConnection.getRecordsMatchingKey(k.getBlockingKeyId(), k.getBlockingKeyValue()).stream())
				.collect(Collectors.toSet());

		// get a set of Candidate Pairs in the form <record A, record B> where
		// <Record A> is the input record
		Set<CandidatePair> candidatePairs = matchingRecords.stream()
				.map(r -> new CandidatePair(processedRecord, r))
				.collect(Collectors.toSet());
		// The threshold comes from a second session built from the same configuration as the
		// scorer.
		MatchLevel matchThreshold = getMatchThresholdFromRules(ruleConfiguration);
		// A pair is kept only when its level is declared at or before the threshold in MatchLevel.
		// With the threshold at ordinal 2, ordinals 0, 1 and 2 pass. In the returned map each kept
		// pair is keyed by its MatchStore record. If two pairs land on the same record, the level
		// declared later in MatchLevel wins.
		Set<ScorePair> scorePairs = candidatePairs.stream()
				.map(scoringComponent::process)
				.filter(sp -> sp.getLevel().ordinal() <= matchThreshold.ordinal())
				.collect(Collectors.toSet());
		
		// Create a lookup map so that we can easily map matchstore records to score pairs
		Map<RecordId, Record> lookup = matchingRecords.stream()
				.collect(Collectors.toMap(Record::getId, r -> r));
		
		// Map scorePairs to a set of Records when obtained from the lookup
		return scorePairs.stream()
				.collect(Collectors.toMap(
						sp -> sp.getLeft().equals(inputRecord.getId()) ? lookup.get(sp.getRight()) : lookup.get(sp.getLeft()),
						ScorePair::getLevel,
						(matchLevel1, matchLevel2) -> matchLevel1.compareTo(matchLevel2) > 0 ? matchLevel1 : matchLevel2));

	}
	
	/**
	 * Search MatchStore for all records with cluster id that matches the inputted cluster id
	 * @param clusterId
	 * @param matchStoreConnection
	 * @return map of record id to cluster id
	 */
	public Map<RecordId,Integer> searchCluster(Integer clusterId, MatchStoreReader matchStoreConnection)
	{
		Collection<Record> results = matchStoreConnection.getByClusterId(clusterId);
		// Collectors.toMap throws IllegalStateException if MatchStore returns two records with the
		// same id.
		return results.stream().collect(Collectors.toMap(Record::getId, Record::getClusterId));
	}
	
	/**
	 * This is a function to return the clustering id we see in matchstore based on record id 
	 * searching from the matchstore
	 * @param recordId
	 * @param matchStoreConnection
	 * @return map of record id to cluster id, empty if the record is not found
	 */
	public Map<RecordId,Integer> searchRecord(RecordId recordId, MatchStoreReader matchStoreConnection)
	{
		// Returns a new mutable map with at most one entry. It is empty when MatchStore has no
		// record with this id.
		Record results = matchStoreConnection.getByRecordId(recordId);
		//in order to stay inline with matchstore output
		Map<RecordId,Integer> refinedResults = new HashMap<>();
		if( results != null)
		{
			refinedResults.put(results.getId(), results.getClusterId());
		}
		return refinedResults;
	}
	
	private CandidatePairScoringComponent createScoringComponentFromRuleConfig(RuleConfiguration ruleConfiguration) {
		RuleSession ruleSession = createRuleSessionFromRuleConfig(ruleConfiguration);
		return new CandidatePairScoringComponent(ruleSession);
	}
	
	private MatchLevel getMatchThresholdFromRules(RuleConfiguration ruleConfiguration) {
		RuleSession ruleSession = createRuleSessionFromRuleConfig(ruleConfiguration);
		return ruleSession.matchThreshold();
	}
	
	/**
	 * Every call creates a new session and loads its knowledge base from the rules and ruleset
	 * version. Nothing is cached between calls.
	 */
	private RuleSession createRuleSessionFromRuleConfig(RuleConfiguration ruleConfiguration) {
		RuleSession ruleSession = new StatelessRuleSession();
		ruleSession.initializeKnowledgeBase(ruleConfiguration.getRules(), ruleConfiguration.getRulesetVersion());
		return ruleSession;
	}
}
