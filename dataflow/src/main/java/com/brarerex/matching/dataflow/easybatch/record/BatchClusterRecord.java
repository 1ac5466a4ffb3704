package com.brarerex.matching.dataflow.easybatch.record;

import com.brarerex.matching.common.Cluster;

import org.easybatch.core.record.GenericRecord;
import org.easybatch.core.record.Header;

/**
 * Container for a batch cluster record input (represents a {@link com.brarerex.matching.common.Cluster}).
 */
public class BatchClusterRecord extends GenericRecord<Cluster> {
    /**
     * Instantiate an instance of this class.
     *
     * @param header - URN for record (see class definition)
     * @param cluster - the cluster
     */
    public BatchClusterRecord(Header header, Cluster cluster) {
        super(header, cluster);
        // Super must run first, so these checks follow it; a null header or cluster still fails
        // construction with IllegalArgumentException.
        if (header == null) {
            throw new IllegalArgumentException("Header must not be null.");
        }
        if (cluster == null) {
            throw new IllegalArgumentException("Cluster must not be null.");
        }
    }
}
