package com.brarerex.matching.components.cluster.algorithm.impl;

import com.codahale.metrics.Counter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.cluster.algorithm.ClusterAlgorithm;
import com.brarerex.matching.components.cluster.algorithm.impl.utils.ClusterGraph;
import com.brarerex.matching.components.cluster.algorithm.impl.utils.GraphUtils;
import com.brarerex.matching.components.cluster.algorithm.impl.utils.MatchEdge;
import com.brarerex.matching.components.cluster.algorithm.impl.utils.RecordIdVertex;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.jgrapht.GraphPath;
import org.jgrapht.Graphs;
import org.jgrapht.alg.shortestpath.DijkstraShortestPath;

/**
 * Builds a graph from the score pairs, with a vertex per record and an edge per match,
 * and then decomposes the graph into clusters.
 */
public class SimpleCompactSet implements ClusterAlgorithm {

    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

    /**
     * An edge qualifies in getValidEdge only if its weight plus the weight of the new level is at
     * most this value.
     */
    private static final int MAX_DISTANCE = 6;

    private final Timer timer = METRIC_REGISTRY.timer("clustering.compact-set.per-pair");
    private final Counter pairCount = METRIC_REGISTRY.counter("clustering.compact-set.pairs");
    private final Timer decomposeTimer = METRIC_REGISTRY.timer("clustering.compact-set.decompose");

    @Override
    public Collection<Cluster> cluster(Iterable<ScorePair> scorePairs, Supplier<Integer> clusterIdSupplier) {
        ClusterGraph graph = new ClusterGraph();

        // add each pair to the graph
        for (ScorePair pair : scorePairs) {
            // The graph is built one pair at a time, so pair order decides matched ids and which
            // links are allowed.
            timer.time(() -> cluster(graph, pair));
            pairCount.inc();
        }

        // decompose the graph into clusters
        try(Timer.Context ignored = decomposeTimer.time()) {
            return GraphUtils.decompose(graph, clusterIdSupplier);
        }
    }

    private static void cluster(ClusterGraph graph, ScorePair pair) {
        // score pair with only a source record, probably didn't match anything, add to graph as loner.
        if (pair.isLeftOnly()) {
            graph.addVertex(new RecordIdVertex(pair.getLeft()));
            return;
        }

        // extract data
        MatchLevel level = pair.getLevel();
        RecordId right = pair.getRight();
        RecordId left = pair.getLeft();

        // not a match, add both to graph as unconnected vertexes
        if (level == MatchLevel.NONE) {
            // A NONE pair only makes both records present; no edge is added, so they cluster apart
            // unless other pairs link them.
            graph.addVertex(new RecordIdVertex(left));
            graph.addVertex(new RecordIdVertex(right));
        }
        /*
        There are 3 remaining cases:
        1. both right and left in graph
        2. neither in graph
        3. only one of them in graph
         */
        else if (graph.containsVertex(right) && graph.containsVertex(left)) {
            // connect these vertexes only if connectExistingVertexesIfValid allows it
            RecordIdVertex vertexRight = graph.getVertex(right);
            RecordIdVertex vertexLeft = graph.getVertex(left);
            connectExistingVertexesIfValid(graph, vertexLeft, vertexRight, level);
        }
        else if (!graph.containsVertex(right) && !graph.containsVertex(left)) {
            // add both vertexes, matched to each other, and connect them
            RecordIdVertex vertRight = new RecordIdVertex(right, level, left);
            RecordIdVertex vertLeft = new RecordIdVertex(left, level, right);
            graph.addVertex(vertRight);
            graph.addVertex(vertLeft);
            graph.addEdge(vertRight, vertLeft, new MatchEdge(level));
        }
        else {
            // need to find out which record is in the graph and add the other
            // to the graph connected to it
            RecordIdVertex vertexInGraph;
            RecordId recordNew;

            if (graph.containsVertex(right)) {
                vertexInGraph = graph.getVertex(right);
                recordNew = left;
            }
            else {
                vertexInGraph = graph.getVertex(left);
                recordNew = right;
            }

            // Only the new vertex records a match; the existing vertex keeps its matched id and
            // level.
            RecordIdVertex vertexNew = new RecordIdVertex(recordNew, level, vertexInGraph.getRecordId());
            graph.addVertex(vertexNew);
            graph.addEdge(vertexNew, vertexInGraph, new MatchEdge(level));
        }
    }

    /**
     * Both vertexes exist in the graph. Connects them if both have no neighbors or a path already exists
     * between them; otherwise connects them only if the left vertex has an edge within the maximum distance.
     */
    private static void connectExistingVertexesIfValid(ClusterGraph graph, RecordIdVertex vertexLeft, RecordIdVertex vertexRight, MatchLevel level) {
        // Two isolated vertexes become a mutual pair, each matched to the other at this level.
        if (graph.hasNoNeighbors(vertexLeft) && graph.hasNoNeighbors(vertexRight)) {
            vertexLeft.setMatchedId(vertexRight.getRecordId());
            vertexLeft.setLevel(level);

            vertexRight.setMatchedId(vertexLeft.getRecordId());
            vertexRight.setLevel(level);

            graph.addEdge(vertexLeft, vertexRight, new MatchEdge(level));
        }

        GraphPath<RecordIdVertex, MatchEdge> pathBetween = DijkstraShortestPath.findPathBetween(graph, vertexLeft, vertexRight);
        if (pathBetween != null) {
            // A lower ordinal than the vertex's current level replaces its matched id and level;
            // an equal or higher one leaves them.
            if (vertexLeft.getLevel().ordinal() > level.ordinal()) {
                vertexLeft.setMatchedId(vertexRight.getRecordId());
                vertexLeft.setLevel(level);
            }
            if (vertexRight.getLevel().ordinal() > level.ordinal()) {
                vertexRight.setMatchedId(vertexLeft.getRecordId());
                vertexRight.setLevel(level);
            }
            graph.addEdge(vertexLeft, vertexRight, new MatchEdge(level));
        }

        // neither can reach the other: connect them if the left vertex has an edge
        // that stays within the maximum distance.
        if (pathBetween == null) {
            // Only the left vertex's edges are tested. If left has no edges, no link is made even
            // when right has some, and they stay apart.
            getValidEdge(graph, vertexLeft, level).ifPresent(e -> connectExistingVertexes(graph, vertexLeft, vertexRight, level));
        }
    }

    private static void connectExistingVertexes(ClusterGraph graph, RecordIdVertex vertexLeft, RecordIdVertex vertexRight, MatchLevel level) {
        // if one of them is part of a mutual pair, match it to the other vertex instead.
        if (checkForPairLoop(graph, vertexRight)) {
            vertexRight.setLevel(level);
            vertexRight.setMatchedId(vertexLeft.getRecordId());
        }
        else if (checkForPairLoop(graph, vertexLeft)) {
            vertexLeft.setLevel(level);
            vertexLeft.setMatchedId(vertexRight.getRecordId());
        }

        // connect them now, e.g. make a link.
        graph.addEdge(vertexLeft, vertexRight, new MatchEdge(level));
    }

    /**
     * checks if the vertex has a single neighbor and both are matched to each other
     * @return true if the vertex and its only neighbor form a mutual pair
     */
    private static boolean checkForPairLoop(ClusterGraph graph, RecordIdVertex vertex) {
        // Degree 1 guarantees the neighbour list has exactly one entry to read.
        if (graph.degreeOf(vertex) == 1) {
            List<RecordIdVertex> recordIdVertices = Graphs.neighborListOf(graph, vertex);
            RecordIdVertex neighbor = recordIdVertices.get(0);
            return neighbor.getRecordId().equals(vertex.getMatchedId()) &&
                    vertex.getRecordId().equals(neighbor.getMatchedId());
        }
        return false;
    }

    private static void addAccordingToNearestNeighbor(ClusterGraph graph, RecordIdVertex recordInGraph, RecordId recordNew, MatchLevel level) {
        Optional<MatchEdge> validDistance = getValidEdge(graph, recordInGraph, level);
        if (validDistance.isPresent()) {
            RecordIdVertex vertexNew = new RecordIdVertex(recordNew, level, recordInGraph.getRecordId());
            graph.addVertex(vertexNew);
            graph.addEdge(vertexNew, recordInGraph, new MatchEdge(level));
        }
        else {
            graph.addVertex(new RecordIdVertex(recordNew));
        }
    }

    /**
     * find an edge of target whose weight plus the weight of level is at most MAX_DISTANCE, else empty.
     */
    private static Optional<MatchEdge> getValidEdge(ClusterGraph graph, RecordIdVertex target, MatchLevel level) {
        // findAny returns any qualifying edge, not the lightest; callers only test whether one
        // exists.
        return Graphs.neighborListOf(graph, target).stream()
                .map(n -> graph.getEdge(target, n))
                .filter(e -> e.getWeight() + GraphUtils.toWeight(level) <= MAX_DISTANCE)
                .findAny();
    }
}
