package com.brarerex.matching.components.transactions.report;

/**
 * Derived by TransactionalResult from old and new cluster maps. NO_CHANGE means no record changed
 * cluster.
 */
public enum TransactionOutcome {

    ADD_NEW, // A new record is added to a new cluster
    ADD_EXISTING, // A new record is added to an existing cluster
    MERGE, // Two clusters merged as a result of record addition
    SPLIT, // One cluster is split into two as a result of record addition
    DELETE_RECORD, // A record is deleted
    DELETE_CLUSTER, // A record and the whole cluster associated with it is deleted
    COMPLEX, // Complex updates, e.g. MERGE and SPLIT at the same time
    NO_CHANGE // Change that does not affect the clustering

}
