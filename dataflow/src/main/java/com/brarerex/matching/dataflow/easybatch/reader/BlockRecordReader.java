package com.brarerex.matching.dataflow.easybatch.reader;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.configuration.blockingkey.BlockingKeySpecification;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataflow.easybatch.record.BlockRecord;

import java.util.Collection;
import java.util.Date;

import org.easybatch.core.reader.RecordReader;
import org.easybatch.core.record.Header;
import org.easybatch.core.record.PoisonRecord;

/**
 * Reader of {@link BlockRecord}s; reads a stream of unique IDs from a
 * {@link RecordReader} and uses {@link #matchStoreInputConnector}
 * to iterate over the block for that ID. When one block is exhausted,
 * it moves on to the next.
 */
public class BlockRecordReader implements RecordReader {

    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

    // Domain.
    private final RecordReader blockingKeyIdSource;
    private final MatchStoreReader matchStoreInputConnector;

    // Metrics.
    private final Counter recordRead = METRIC_REGISTRY.counter("blocking.read.records");
    private final Counter blockRead = METRIC_REGISTRY.counter("blocking.read.blocks");
    private final Histogram blockSize = METRIC_REGISTRY.histogram("blocking.read.block-size");

    /**
     * The key ID whose blocks are being read; it changes only through tryGetNextBlockingKeySpecId.
     */
    private int currentBlockingKeyId;
    private long currentRecordNumber;

    /**
     * Block record reader constructor.
     *
     * @param matchStoreInputConnector the match store input connector to get blocks of records from
     * @param blockingKeyIdSource      the record reader that will supply the blocking key spec ID
     */
    public BlockRecordReader(final MatchStoreReader matchStoreInputConnector,
                             final RecordReader blockingKeyIdSource) {
        this.matchStoreInputConnector = matchStoreInputConnector;
        this.blockingKeyIdSource = blockingKeyIdSource;
        this.currentRecordNumber = 0;
    }

    @Override
    public void open() throws Exception {
        // A source with no IDs at all fails open instead of producing an empty read.
        if (!tryGetNextBlockingKeySpecId()) {
            throw new Exception("Unable to retrieve any Blocking Key Type", null);
        }

        matchStoreInputConnector.initBlock(currentBlockingKeyId);
    }

    @Override
    public BlockRecord readRecord() throws Exception {
        if (!hasNextRecord()) {
            return null;
        }

        // Numbers count blocks from 1 across all key IDs, not within one key.
        final Header header = new Header(++currentRecordNumber, "Block record reader", new Date());

        // The hasNext check will always switch block to the next blocking key ID if necessary
        final Collection<Record> block = matchStoreInputConnector.getBlock(currentBlockingKeyId);
        reportMetrics(block);

        return new BlockRecord(header, block, currentBlockingKeyId);
    }

    @Override
    public void close() throws Exception {

    }

    /**
     * Checks whether there are more blocks to read.
     *
     * @return true if there are more blocks to be read
     */
    private boolean hasNextRecord() throws Exception {
        // This check also advances the reader: it consumes IDs from the source until one has
        // blocks. Once it returns false, the source is exhausted.
        boolean hasNextBlock = matchStoreInputConnector.hasNextBlock(currentBlockingKeyId);
        if (!hasNextBlock) {
            // Each pass takes one ID and initialises its block, so IDs with no blocks are skipped.
            while (tryGetNextBlockingKeySpecId()) {
                matchStoreInputConnector.initBlock(currentBlockingKeyId);
                if (matchStoreInputConnector.hasNextBlock(currentBlockingKeyId)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    private boolean tryGetNextBlockingKeySpecId() throws Exception {
        org.easybatch.core.record.Record nextRecord = blockingKeyIdSource.readRecord();
        // A null record and a poison record both mean the source has no more IDs.
        if (nextRecord == null || PoisonRecord.isPoisonRecord(nextRecord)) {
            return false;
        }

        Object nextId = nextRecord.getPayload();

        // The payload may be a BlockingKeySpecification or a plain Integer ID. Any other type
        // raises IllegalArgumentException, and a null payload raises NullPointerException.
        if (nextId instanceof BlockingKeySpecification) {
            currentBlockingKeyId = ((BlockingKeySpecification) nextId).getBlockingKeyId();
        } else if (nextId instanceof Integer) {
            currentBlockingKeyId = (int) nextId;
        } else {
            throw new IllegalArgumentException("Unable to read ID. Blocking key type received " + nextId.getClass().toString());
        }

        return true;
    }

    private void reportMetrics(final Collection<Record> block) {
        // A block's size feeds both the record counter and the block-size histogram.
        recordRead.inc(block.size());
        blockRead.inc();
        blockSize.update(block.size());
    }
}
