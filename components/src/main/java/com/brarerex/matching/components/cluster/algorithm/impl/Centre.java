/*
 * Groups scored record pairs into clusters, each built around a centre record. The public cluster
 * method sorts the pairs into a tree set and hands them to the private overload. That overload
 * first moves left-only pairs, and pairs whose level ordinal exceeds POSSIBLE's, into a candidate
 * list, then indexes the rest by record id. Its main loop takes the first remaining pair, lets
 * process create or extend a cluster and sweep the centre's indexed pairs, and removes handled
 * pairs until the set is empty. Candidates still unplaced then get one-record clusters, and each
 * centre is added to its cluster on conversion.
 */
package com.brarerex.matching.components.cluster.algorithm.impl;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.cluster.ClusteringMetric;
import com.brarerex.matching.components.cluster.algorithm.ClusterAlgorithm;
import com.brarerex.matching.components.componentMetrics.ComponentMetricRegistry;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Centre clustering: score pairs are processed in sorted order. The left record of a pair that is not yet
 * clustered becomes the centre of a new cluster, and all unclustered records paired with that centre are
 * added to it. Records only seen in left-only pairs or pairs below the match threshold end up in single
 * record clusters if they were not clustered otherwise.
 */
public class Centre implements ClusterAlgorithm {

    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");
    /**
     * Declared after METRIC_REGISTRY because static fields initialise in textual order and
     * makeClusteringMetric reads the registry; it may be null, in which case
     * recordClusteringMetrics does nothing.
     */
    private static final ClusteringMetric CLUSTERING_METRIC = makeClusteringMetric();
    /**
     * Pairs whose level ordinal is greater than this level's ordinal never join records; they only
     * feed the single-cluster candidates.
     */
    private static final MatchLevel MATCH_THRESHOLD = MatchLevel.POSSIBLE;

    /**
     * Per instance; each timing covers process, the pair's removal and the metric update for one
     * main-loop pair.
     */
    private final Timer timer = METRIC_REGISTRY.timer("clustering.centre.per-pair");

    @Override
    public Collection<Cluster> cluster(Iterable<ScorePair> scorePairs, Supplier<Integer> clusterIdSupplier) {
        // Sets.newTreeSet orders pairs by ScorePair's natural ordering and keeps one of any pairs
        // that compare equal; that order decides which record of a chain becomes a centre.
        // toCluster then adds each centre into its cluster before collection.
        return cluster(Sets.newTreeSet(scorePairs), clusterIdSupplier).stream()
                .map(CentreCluster::toCluster)
                .collect(Collectors.toSet());
    }

    private Collection<CentreCluster> cluster(SortedSet<ScorePair> scorePairs, Supplier<Integer> clusterIdSupplier) {
        List<CentreCluster> clusters = new ArrayList<>();
        // Maps every record placed so far to its cluster; presence here is what stops a record
        // from joining a second cluster.
        Map<RecordId, CentreCluster> clumpIndex = new HashMap<>();
        // Holds each record of a filtered pair with the pair's level; the same record may appear
        // more than once.
        List<Pair<RecordId, MatchLevel>> singleClustersCandidates = new ArrayList<>();
        //We first pull out left-only pairs and pairs below the match threshold; their records become single cluster candidates
        Iterator<ScorePair> spIterator = scorePairs.iterator();
        while (spIterator.hasNext()) {
            ScorePair pair = spIterator.next();
            // A pair with an ordinal above POSSIBLE's is below the threshold, so both its records
            // become candidates and the pair leaves the sorted set.
            if (pair.isLeftOnly() || pair.getLevel().ordinal() > MATCH_THRESHOLD.ordinal()) {
                singleClustersCandidates.add(Pair.of(pair.getLeft(), pair.getLevel()));
                if (!pair.isLeftOnly()) {
                    singleClustersCandidates.add(Pair.of(pair.getRight(), pair.getLevel()));
                }
                // Removing through the iterator keeps the tree set consistent while it is being
                // walked.
                spIterator.remove();
            }
        }
        // Built after filtering, so the index holds only pairs that may join records.
        Map<RecordId, Set<ScorePair>> scorePairIndex = makeIndex(scorePairs);

        try {
            //first() throws NoSuchElementException once all score pairs have been processed and removed
            ScorePair scorePair = scorePairs.first();
            while (scorePair != null) {
                try (Timer.Context time = timer.time()) {
                    process(scorePair, clumpIndex, clusters, scorePairIndex, clusterIdSupplier, scorePairs);
                    // Process may already have removed other pairs; removing this one is what lets
                    // first() move on to the next.
                    scorePairs.remove(scorePair);
                    recordClusteringMetrics(scorePairs, clusters);
                    scorePair = scorePairs.first();
                }
            }
        } catch (NoSuchElementException ignore) {
            // The catch is the loop's normal exit, including when no pair passed the filter and
            // first() fails at once.
            if (!singleClustersCandidates.isEmpty()) {
                // The stream runs element by element, so once a record gets a single cluster, its
                // later entries fail the containsKey filter; two entries for record X yield one
                // cluster.
                singleClustersCandidates.stream()
                        .filter(pair -> !clumpIndex.containsKey(pair.getLeft()))
                        .forEach(pair -> {
                            // Uses the two-argument ClusterRecord, so no level or matched record
                            // is stored and the candidate's level goes unused.
                            ClusterRecord centreRecord = new ClusterRecord(pair.getLeft(), clusterIdSupplier.get());
                            CentreCluster singleCluster = new CentreCluster(centreRecord.getClusterId(), centreRecord);
                            clusters.add(singleCluster);
                            clumpIndex.put(pair.getLeft(), singleCluster);
                        });
                // Metrics are recorded again only when candidates exist, so the counts include the
                // new single clusters.
                recordClusteringMetrics(scorePairs, clusters);
            }
        }
        return clusters;
    }

    private static void process(ScorePair scorePair, Map<RecordId, CentreCluster> clusterIndex, Collection<CentreCluster> clusters,
                                Map<RecordId, Set<ScorePair>> scorePairIndex, Supplier<Integer> clusterIdSupplier,
                                SortedSet<ScorePair> scorePairs) {
        RecordId leftId = scorePair.getLeft();
        RecordId rightId = scorePair.getRight();
        MatchLevel matchLevel = scorePair.getLevel();
        // The index finds a record's cluster whether the record is that cluster's centre or a
        // member.
        CentreCluster cluster = clusterIndex.get(leftId);

        // When both records are already clustered, nothing changes here and the caller just
        // removes the pair.
        if (cluster != null) {
            //Add new to existing Cluster or create new Clump
            if (!clusterIndex.containsKey(rightId)) {
                // Left is the centre, so right joins its cluster with left as the matched record.
                if (cluster.getCentre().getRecordId().equals(leftId)) {
                    addToCluster(cluster, rightId, matchLevel, leftId, clusterIndex);
                } else {
                    //reaching here means left is already a member of another cluster, and right is not clustered yet
                    //process as new clump with no matched ID or Match Level.
                    CentreCluster newCluster = makeCluster(rightId, MatchLevel.NONE, null, clusterIdSupplier.get(), clusters, clusterIndex);
                    // Worked example: with pairs (A,B), (A,C) and (C,D), and (A,B) first, A
                    // becomes centre and its sweep adds C. Later (C,D) finds C is only a member,
                    // so D starts its own cluster.
                    process(newCluster, scorePairIndex, clusterIndex, scorePairs);
                }
            }
        } else {
            //Reaching here means left is parent. Create a new Cluster for Left and associate (if possible) right to left
            cluster = makeCluster(leftId, matchLevel, rightId, clusterIdSupplier.get(), clusters, clusterIndex);
            if (!clusterIndex.containsKey(rightId)) {
                addToCluster(cluster, rightId, matchLevel, leftId, clusterIndex);
            }
            // Pulls in the right record of each other indexed pair of left whose right is still
            // unclustered.
            process(cluster, scorePairIndex, clusterIndex, scorePairs);
        }

    }

    private static void process(CentreCluster cluster, Map<RecordId, Set<ScorePair>> scorePairIndex,
                                Map<RecordId, CentreCluster> clusterIndex, SortedSet<ScorePair> scorePairs) {
        // The set holds pairs with the centre on either side. When the centre is on the right,
        // pair.getRight() is the centre itself and is already indexed, so only pairs with the
        // centre on the left add members.
        Set<ScorePair> clusterPairs = scorePairIndex.get(cluster.getCentre().getRecordId());
        clusterPairs.forEach(pair -> {
            if (!clusterIndex.containsKey(pair.getRight())) {
                addToCluster(cluster, pair.getRight(), pair.getLevel(), pair.getLeft(), clusterIndex);
                // Swept pairs leave the sorted set so the main loop does not handle them again;
                // skipped pairs stay in it.
                scorePairs.remove(pair);
            }
        });
        //Remove from scorePairs index because with this Cluster its all been processed
        scorePairIndex.remove(cluster.getCentre().getRecordId());
    }

    private static CentreCluster makeCluster(RecordId centre, MatchLevel score, RecordId matchRecordId,
                                             Integer clusterId, Collection<CentreCluster> clusters,
                                             Map<RecordId, CentreCluster> clusterIndex) {
        // The cluster takes its id from this centre record, and the centre stays apart from the
        // members until toCluster.
        ClusterRecord centreRecord = new ClusterRecord(centre, clusterId, score, matchRecordId);
        CentreCluster cluster = new CentreCluster(centreRecord.getClusterId(), centreRecord);
        clusters.add(cluster);
        clusterIndex.put(centre, cluster);
        return cluster;
    }

    private static void addToCluster(CentreCluster cluster, RecordId recordId, MatchLevel level,
                                RecordId matchRecordId, Map<RecordId, CentreCluster> clusterIndex) {
        // Each member records which record it was matched to and at what level.
        ClusterRecord clusterRecord = new ClusterRecord(recordId, cluster.getClusterId(), level, matchRecordId);
        cluster.add(clusterRecord);
        clusterIndex.put(recordId, cluster);
    }

    private static Map<RecordId, Set<ScorePair>> makeIndex(Collection<ScorePair> scorePairs) {
        Map<RecordId, Set<ScorePair>> scorePairIndex = new HashMap<>();
        scorePairs.forEach(sp -> {
            // Ensures every left record has an entry, even for a pair with no right record.
            scorePairIndex.computeIfAbsent(sp.getLeft(), r -> new HashSet<>());
            if (sp.getRight() != null) {
                scorePairIndex.computeIfAbsent(sp.getLeft(), r -> new HashSet<>()).add(sp);
                scorePairIndex.computeIfAbsent(sp.getRight(), r -> new HashSet<>()).add(sp);
            }
        });
        return scorePairIndex;
    }

    private static ClusteringMetric makeClusteringMetric() {
        // getClass equality means only that exact registry class qualifies, not a subclass;
        // otherwise clustering metrics stay off.
        if (METRIC_REGISTRY.getClass().equals(ComponentMetricRegistry.class)) {
            return (ClusteringMetric) ((ComponentMetricRegistry) METRIC_REGISTRY).componentMetric("Clustering");
        }
        return null;
    }

    private static void recordClusteringMetrics(Collection<ScorePair> scorePairs, Collection<CentreCluster> clusters) {
        if (CLUSTERING_METRIC != null) {
            CLUSTERING_METRIC.scorePairs(scorePairs.size());
            CLUSTERING_METRIC.clusters(clusters.size());
        }
    }

    private static class CentreCluster extends Cluster {

        /**
         * Not among the cluster's members until toCluster adds it.
         */
        private final ClusterRecord centre;

        CentreCluster(Integer clusterId, ClusterRecord centre) {
            super(clusterId);
            this.centre = centre;
        }

        ClusterRecord getCentre() {
            return centre;
        }

        /**
         * Adds the centre into this object and returns the same object, so the cluster is changed
         * in place rather than copied.
         */
        Cluster toCluster() {
            add(centre);
            return this;
        }
    }
}
