package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.Record;

import java.util.Collection;

import org.easybatch.core.record.GenericRecord;
import org.easybatch.core.record.Header;

/**
 * Container for a block to mark block number and blocking key id.
 */
public class BlockRecord extends GenericRecord<Collection<Record>> {

    /**
     * Id of the latest applied blocking key, stored as given with no range check.
     */
    private int blockingKeyId;

    /**
     * Instantiate an instance of this class.
     *
     * @param header - URN for record (see class definition)
     * @param block - the block of records
     * @param blockingKeyId - the latest applied blocking key
     */
    public BlockRecord(Header header, Collection<Record> block, int blockingKeyId) {
        super(header, block);
        this.blockingKeyId = blockingKeyId;
        // Checks follow the super call and the key assignment; a null header or block still aborts
        // construction with IllegalArgumentException.
        if (header == null) {
            throw new IllegalArgumentException("Header must not be null.");
        }
        if (block == null) {
            throw new IllegalArgumentException("Record must not be null.");
        }
    }

    /**
     * Get blockingKeyId.
     *
     * @return blockingKeyId
     */
    public int getBlockingKeyId() {
        return this.blockingKeyId;
    }
    
}
