/*
 * Turns each incoming block record into candidate pairs and forwards them downstream through a
 * queue. For every record in a batch, the block's blocking key id and payload are passed as a pair
 * to the candidate pair generation component, and the returned sorted set is wrapped as candidate
 * pair records and written as one batch through a blocking-queue writer over the output queue.
 * open and close do nothing, so the writer holds no resources of its own.
 */
package com.brarerex.matching.dataflow.easybatch.writer;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.components.candidatepairgeneration.CandidatePairGenerationComponent;
import com.brarerex.matching.dataflow.easybatch.record.BlockRecord;
import com.brarerex.matching.dataflow.easybatch.record.CandidatePairRecord;

import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.BlockingQueue;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.easybatch.core.record.Batch;
import org.easybatch.core.record.Record;
import org.easybatch.core.writer.BlockingQueueRecordWriter;
import org.easybatch.core.writer.RecordWriter;

/**
 * Writer to handle Candidate Pair generation.
 */
public class CandidatePairRecordWriter implements RecordWriter {

    private final CandidatePairGenerationComponent candidatePairComponent;

    private final BlockingQueueRecordWriter writer;

    /**
     * Instantiates the Candidate Pair Record Writer.
     *
     * @param candidatePairGenerationComponent candidate pair generator.
     * @param outputQueue                      candidate pair output queue.
     */
    public CandidatePairRecordWriter(final CandidatePairGenerationComponent candidatePairGenerationComponent,
                                     BlockingQueue<CandidatePairRecord> outputQueue) {
        this.candidatePairComponent = candidatePairGenerationComponent;
        // The raw cast lets the queue typed for CandidatePairRecord be handed to
        // BlockingQueueRecordWriter, which expects a queue of generic records; only
        // CandidatePairRecord instances are written through it here.
        this.writer = new BlockingQueueRecordWriter((BlockingQueue) outputQueue);
    }

    @Override
    public void writeRecords(Batch batch) throws Exception {
        if (batch == null) {
            throw new IllegalArgumentException("Batch cannot be null");
        }

        for (Record record : batch) {

            // Every record in the batch is cast to BlockRecord, so a record of any other type
            // throws ClassCastException and ends the whole batch; a null entry passes the cast and
            // is skipped by the check below.
            final BlockRecord blockRecord = (BlockRecord) record;
            if (blockRecord != null) {
                SortedSet<CandidatePair> candidatePairs =
                        candidatePairComponent.process(Pair.of(blockRecord.getBlockingKeyId(),
                                blockRecord.getPayload()));

                // One downstream batch is written per block, so an incoming batch of three blocks
                // gives three writes to the queue, and a block that yields no candidate pairs
                // still writes an empty batch.
                List<Record> cps = candidatePairs.stream().map(CandidatePairRecord::new)
                        .collect(Collectors.toList());
                writer.writeRecords(new Batch(cps));
            }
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
