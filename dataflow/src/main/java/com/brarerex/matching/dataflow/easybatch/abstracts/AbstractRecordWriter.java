package com.brarerex.matching.dataflow.easybatch.abstracts;

import java.util.ArrayList;
import java.util.List;

import org.easybatch.core.record.Batch;
import org.easybatch.core.record.PoisonRecord;
import org.easybatch.core.record.Record;
import org.easybatch.core.writer.RecordWriter;

/**
 * A {@link RecordWriter} that hands the payloads of each batch, poison records left out, to
 * {@link #writePayloads(List)}.
 *
 * @param <P> the payload type of the records written.
 */
public abstract class AbstractRecordWriter<P> implements RecordWriter {

    @Override
    @SuppressWarnings("unchecked")
    public void writeRecords(Batch batch) throws Exception {
        final List<P> payloads = new ArrayList<>();
        for (Record record : batch) {
            if (!PoisonRecord.isPoisonRecord(record)) {
                payloads.add((P) record.getPayload());
            }
        }
        writePayloads(payloads);
    }

    /**
     * Writes the payloads of a batch.
     *
     * @param payloads the payloads, in batch order.
     * @throws Exception if the payloads cannot be written.
     */
    public abstract void writePayloads(List<P> payloads) throws Exception;
}
