package com.brarerex.matching.components.cluster.algorithm.impl.utils;

import com.brarerex.matching.common.RecordId;

import java.util.HashMap;
import java.util.Map;

import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * The cluster graph extends {@link SimpleWeightedGraph} while providing helper methods.
 *
 */
public class ClusterGraph extends SimpleWeightedGraph<RecordIdVertex, MatchEdge> {
    /** Lookup of the vertexes held in the graph by their record id. */
    private final transient Map<RecordId, RecordIdVertex> vertexes = new HashMap<>();

    public ClusterGraph() {
        // Edges in this graph are MatchEdge instances. A simple graph allows no self-loops and at
        // most one edge between any two vertices.
        super(MatchEdge.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addVertex(RecordIdVertex recordIdVertex) {
        // The lookup is only updated when the graph accepts the vertex. With a duplicate record
        // id, the first instance and its level and matched id stay.
        if (super.addVertex(recordIdVertex)) {
            vertexes.put(recordIdVertex.getRecordId(), recordIdVertex);

            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeVertex(RecordIdVertex recordIdVertex) {
        // The lookup entry is dropped only if the graph really held the vertex, so both stay in
        // step.
        if (super.removeVertex(recordIdVertex)) {
            vertexes.remove(recordIdVertex.getRecordId());

            return true;
        }

        return false;
    }

    /**
     * To find vertex by record id.
     * @param recordId record id
     * @return RecordIdVertex or null
     */
    public RecordIdVertex getVertex(RecordId recordId) {
       // The probe vertex built by containsVertex matches because equality uses the record id
       // alone. The stored instance is then returned with its level and matched id.
       if (containsVertex(recordId)) {
           return vertexes.get(recordId);
       }

       return null;
    }

    /**
     * Graph contains by Record id
     * @param recordId record id
     * @return true if exists
     */
    public boolean containsVertex(RecordId recordId) {
        // A throwaway vertex with level NONE is enough here, since only its record id takes part
        // in equality.
        return containsVertex(new RecordIdVertex(recordId));
    }

    /**
     * To check if the vertex has no edges / neighbours.
     *
     * @param recordIdVertex Vertex to check
     * @return True if there are no edges;
     *         False if there are edges.
     */
    public boolean hasNoNeighbors(RecordIdVertex recordIdVertex) {
        return degreeOf(recordIdVertex) == 0;
    }
}
