package com.brarerex.matching.components.cluster.algorithm.impl.utils;

import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.MatchLevel;

import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.jgrapht.Graph;
import org.jgrapht.Graphs;
import org.jgrapht.event.TraversalListenerAdapter;
import org.jgrapht.event.VertexTraversalEvent;
import org.jgrapht.ext.DOTExporter;
import org.jgrapht.traverse.DepthFirstIterator;
import org.jgrapht.traverse.GraphIterator;

/**
 * Common graph utility methods.
 *
 */
public final class GraphUtils {
    private GraphUtils() { }

    /**
     * Converts the enum into an int value to use as edge weight.
     * @param level the match level enum.
     * @return the weight value.
     */
    public static int toWeight(MatchLevel level) {
        // A lower weight means a stronger match, from EXACT at 0 to POSSIBLE at 6. Every other
        // level, NONE included, gets 100. A null level throws NullPointerException at the switch.
        switch (level) {
            case EXACT:
                return 0;
            case CLOSE:
                return 2;
            case PROBABLE:
                return 4;
            case POSSIBLE:
                return 6;
            default:
                return 100;
        }
    }

    /**
     * Decompose the contents of the supplied graph by traversing to find island sub graphs
     * and group all elements of each sub graph into a cluster.
     *
     * @param graph Graph to iterate through looking for sub graphs
     * @param clusterIdSupplier Supplies new cluster id when required
     *
     * @return A set of clusters we have created from our island sub graphs.
     */
    public static Set<Cluster> decompose(Graph<RecordIdVertex, MatchEdge> graph, Supplier<Integer> clusterIdSupplier) {
        Set<Cluster> clusters = new HashSet<>();
        Set<RecordIdVertex> visitedVertexes = new HashSet<>();
        TraversalListenerAdapter<RecordIdVertex, MatchEdge> visitedListener = new VisitedVertexListener(visitedVertexes);

        // Clusters come out in a HashSet, so the vertex iteration order is not kept in the result.
        for (RecordIdVertex vertex : graph.vertexSet()) {
            //If the current vertex has been visited already, then it is already in a cluster
            if (visitedVertexes.contains(vertex)) {
                continue;
            }

            //Create a new cluster with an associated ID.
            final Integer clusterId = clusterIdSupplier.get();
            final Cluster cluster = new Cluster(clusterId);

            //If the vertex is an island, then it belongs to its own cluster
            if (vertexHasNoNeighbors(graph, vertex)) {
                // Island records are built without a level or matched id, unlike records reached
                // by traversal.
                cluster.add(new ClusterRecord(vertex.getRecordId(), clusterId));

                // No iterator runs for an island, so the vertex has to be marked visited by hand.
                visitedVertexes.add(vertex);

                //Finally, add the cluster to the list of clusters.
                clusters.add(cluster);

                continue;
            }

            //Traverse the connected sub graph starting from this vertex.
            GraphIterator<RecordIdVertex, MatchEdge> iter = new DepthFirstIterator<>(graph, vertex);
            //Add a custom traverser listener to fetch the records that have been visited.
            //It is important to notice that if your graph is not fully traversed then this will not be invoked.
            iter.addTraversalListener(visitedListener);

            while (iter.hasNext()) {
                //Get the next graph vertex
                RecordIdVertex next = iter.next();

                // Traversed vertices carry their stored level and matched id into the record,
                // unlike islands.
                cluster.add(new ClusterRecord(
                        next.getRecordId(),
                        cluster.getClusterId(),
                        next.getLevel(),
                        next.getMatchedId()));
            }

            //Finally, add the cluster to the list of clusters.
            clusters.add(cluster);
        }

        return clusters;
    }

    /**
     * Exports the graph in DOT format for debugging.
     * @param graph Graph to print
     * @return the DOT representation of the graph
     */
    public static String printDebugString(Graph<RecordIdVertex, MatchEdge> graph) {
        // Vertex ids come from the record's getRecId, vertex labels from toString, and edge labels
        // from the match level.
        DOTExporter<RecordIdVertex, MatchEdge> dotExporter = new DOTExporter<>(
                vertex -> vertex.getRecordId().getRecId(),
                RecordIdVertex::toString,
                edge -> edge.matchLevel().toString());

        StringWriter stringWriter = new StringWriter();
        dotExporter.exportGraph(graph, stringWriter);
        return stringWriter.toString();
    }

    /**
     * Does the vertex have no neighbours in the graph?
     *
     * @param graph Graph to check where cases are held.
     * @param vertex Vertex to check.
     *
     * @return True if the vertex has no neighbours; False if not;
     */
    private static boolean vertexHasNoNeighbors(Graph<RecordIdVertex, MatchEdge> graph, RecordIdVertex vertex) {
        // This works on any Graph, not just ClusterGraph. A vertex with edges is never an island.
        return Graphs.neighborListOf(graph, vertex).isEmpty();
    }

    /**
     * This traversal listener is intended to collect the traversed vertexes
     */
    private static class VisitedVertexListener extends TraversalListenerAdapter<RecordIdVertex, MatchEdge> {
        /** Hold on to all the vertexes visited when jumping around the graph */
        private final Set<RecordIdVertex> visitedVertexes;

        /**
         * When a graph is traversed with this class, the visited entities will be collected.
         *
         * @param visitedVertexes The set where traversed values are collected.
         */
        VisitedVertexListener(Set<RecordIdVertex> visitedVertexes) {
            // The set is kept by reference. decompose reads the same instance to skip vertices
            // already clustered.
            this.visitedVertexes = visitedVertexes;
        }

        /**
         * {@inheritDoc}
         * Collect each vertex traversed and place in a set.
         * The {@link RecordIdVertex} classes hashCode, equals methods are only using the record id of the
         * vertex. Therefore, only unique records will be collected here.
         */
        @Override
        public void vertexTraversed(VertexTraversalEvent<RecordIdVertex> e) {
            visitedVertexes.add(e.getVertex());
        }
    }
}
