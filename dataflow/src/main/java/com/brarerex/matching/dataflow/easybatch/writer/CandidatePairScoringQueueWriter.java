/*
 * Scores candidate pairs and passes on only those that reach a match level, through a queue.
 * writePayloads takes the candidate pairs of a batch, drops duplicates and pairs with no right
 * side, scores each with the scoring component, drops any scored MatchLevel.NONE, and writes the
 * rest as one batch of ScorePairRecords through a blocking-queue writer. Both constructor
 * arguments are checked for null before any field is set.
 */
package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.scoring.CandidatePairScoringComponent;
import com.brarerex.matching.dataflow.easybatch.abstracts.AbstractRecordWriter;
import com.brarerex.matching.dataflow.easybatch.record.ScorePairRecord;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.stream.Collectors;

import org.easybatch.core.record.Batch;
import org.easybatch.core.record.Record;
import org.easybatch.core.writer.BlockingQueueRecordWriter;

/**
 * Handles the scoring of candidate pairs.
 */
public class CandidatePairScoringQueueWriter extends AbstractRecordWriter<CandidatePair> {

    private final CandidatePairScoringComponent scoringComponent;

    private final BlockingQueueRecordWriter writer;

    /**
     * Instantiates CandidatePairScoringQueueWriter.
     *
     * @param scorePairQueue           Score Pair Output Queue.
     * @param candidatePairScoringComponent Scoring Component.
     */
    public CandidatePairScoringQueueWriter(final BlockingQueue<ScorePairRecord> scorePairQueue,
                                           final CandidatePairScoringComponent candidatePairScoringComponent) {
        if (scorePairQueue == null) {
            throw new IllegalArgumentException("Score Pair Queue cannot be null.");
        }
        if (candidatePairScoringComponent == null) {
            throw new IllegalArgumentException("Scoring component cannot be null.");
        }

        // The raw cast lets the ScorePairRecord queue be handed to BlockingQueueRecordWriter,
        // which expects a queue of generic records.
        this.writer = new BlockingQueueRecordWriter((BlockingQueue) scorePairQueue);
        this.scoringComponent = candidatePairScoringComponent;
    }

    @Override
    public void writePayloads(List<CandidatePair> records) throws Exception {
        // distinct uses CandidatePair equality and keeps the first of each duplicate, and the
        // right-side filter runs before scoring, so pairs without a partner never reach the
        // scoring component. Example: inputs A, A, B with a null right, C scored NONE and D scored
        // higher leave only D to be written.
        List<ScorePair> scorePairs = records.stream().distinct()
                .filter(cp -> cp.right() != null)
                .map(scoringComponent::process)
                .filter(sp -> sp.getLevel() != MatchLevel.NONE)
                .collect(Collectors.toList());

        // When no pair survives, nothing is written, so the queue never receives an empty batch
        // from this writer.
        if (!scorePairs.isEmpty()) {
            List<Record> scorePairRecords =
                    scorePairs.stream().map(ScorePairRecord::new).collect(Collectors.toList());

            writer.writeRecords(new Batch(scorePairRecords));
        }
    }

    @Override
    public void open() throws Exception {
        // do nothing.
    }

    @Override
    public void close() throws Exception {
        // do nothing.
    }
}
