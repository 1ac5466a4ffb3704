/*
 * Prepares an incoming record, stores it, and returns score pairs for it: pairs linking it to
 * records that share a blocking key, plus stored pairs for those other records. processToScoredSet
 * drives the flow. The preparation component transforms the record and the writer stores it. The
 * reader then supplies each block's records, cartesianProduct turns each block into candidate
 * pairs, and the scoring component scores them. The scoring component is not injected, so it has
 * to be supplied through setScoring before any call.
 */
package com.brarerex.matching.components.transactions;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.components.scoring.CandidatePairScoringComponent;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class RecordProcessing {

    @Autowired
    @Qualifier("standardRecordProcessor")
    private RecordComponent<Record, Record> preparation;

    /**
     * Stays null until setScoring is called; building the method reference to it in
     * processToScoredSet fails while it is null.
     */
    private CandidatePairScoringComponent scoring;

    public void setScoring(CandidatePairScoringComponent scoring) {
        this.scoring = scoring;
    }

    public Set<ScorePair> processToScoredSet(final Record record,
                                               final MatchStoreReader matchStoreReader,
                                               final MatchStoreWriter matchStoreWriter,
                                               final ScorePairStoreReader scorePairStoreReader) {

        final Record processedRecord = preparation.process(record);
        // Stored before the blocking-key lookups, whose pairs are later filtered for the new
        // record's id.
        matchStoreWriter.putRecord(processedRecord);


        // Each block is expanded into candidates on its own, so only records sharing at least one
        // blocking key get paired; candidates from all keys go into one set.
        final Set<CandidatePair> matchingRecords = processedRecord.getBlockingKeys()
                .stream()
                .map(bk -> matchStoreReader.getRecordsMatchingKey(bk.getBlockingKeyId(), bk.getBlockingKeyValue()))
                .map(records -> cartesianProduct(new ArrayList<>(records)))
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());

        // Pairs with a null right side are lone records and are kept even when unmatched; real
        // pairs are kept only when their level is not NONE.
        final Set<ScorePair> newScorePairs = matchingRecords.stream()
                // The new record is part of the new pairs
                .filter(pair -> pair.left().getId().equals(record.getId()) || pair.right().getId().equals(record.getId()))
                .map(scoring::process)
                .filter(scorePair -> scorePair.getRight() == null || scorePair.getLevel() != MatchLevel.NONE)
                .collect(Collectors.toSet());
        // A record that matches none of its block mates is kept as a lone record too.
        if (newScorePairs.isEmpty()) {
            // The fallback scores the prepared record, not the raw input, as a lone candidate.
            newScorePairs.add(scoring.process(new CandidatePair(processedRecord)));
        }

        // Ids of the other records in the new record's blocks, taken from pairs that do not
        // involve it; getIds drops null ids.
        final Set<RecordId> existingCandidatePairIds = getIds(
                matchingRecords.stream()
                        .filter(pair -> !pair.left().getId().equals(record.getId()) && !pair.right().getId().equals(record.getId()))
                        .collect(Collectors.toSet()))
                .collect(Collectors.toSet());
        final Set<ScorePair> existingScorePairs = new HashSet<>(scorePairStoreReader.getPairsForRecords(existingCandidatePairIds));

        // The result mixes pairs scored in this call with pairs read back from the store.
        newScorePairs.addAll(existingScorePairs);
        return newScorePairs;
    }

    private static Stream<RecordId> getIds(final Collection<CandidatePair> candidatePairs) {
        return candidatePairs.stream()
                .flatMap(cp -> Stream.of(cp.left().getId(), cp.right().getId()))
                .filter(Objects::nonNull);
    }

    // A single record yields one unpaired candidate; otherwise every unordered pair
    private static Set<CandidatePair> cartesianProduct(final List<Record> recs) {
        if (recs.size() == 1) {
            return Collections.singleton(new CandidatePair(recs.get(0)));
        }

        final int size = recs.size();
        final Set<CandidatePair> cps = new HashSet<>();
        // j starts at i+1, so each unordered pair is built once and no record is paired with
        // itself. Records A, B and C give (A,B), (A,C) and (B,C), which is n(n-1)/2 pairs. An
        // empty list gives an empty set.
        for (int i = 0; i < size; i++) {
            for (int j = i+1; j < size; j++) {
                cps.add(new CandidatePair(recs.get(i), recs.get(j)));
            }
        }
        return cps;
    }
}
