package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This component, intended to connect with the Session repository (which lists all the currently available sessions),
 * maintains a dynamic list of the clustering ID's for each session, thus enabling the API to maintain
 * unique cluster IDs for each session within a runtime context.
 */
@Component("clusterIdManager")
@Scope("singleton")
public class ClusterIdManager {

    /**
     * Holds one counter per session id, each starting at 0. The AtomicInteger itself is returned,
     * so callers advance it. Counters are never removed and are not saved, so a restart resets
     * them.
     */
    private final Map<Integer, AtomicInteger> sessionClusterIds = new ConcurrentHashMap<>();

    /**
     * Component constructor, initiating a counter for each session.
     * @param sessionConfigRepository SessionConfigRepository configured in spring configuration.
     */
    @Autowired
    public ClusterIdManager(@Qualifier("sessionConfigRepository")
                            SessionConfigRepository sessionConfigRepository) {
        // Seeds counters only for sessions present when this bean is built. Sessions added later
        // get a counter on first request.
        Collection<SessionConfigModel> sessions = sessionConfigRepository.getAll();

        for (SessionConfigModel session : sessions) {
            sessionClusterIds.put(session.getConfigId(), new AtomicInteger(0));
        }
    }

    /**
     * Use this method to retrieve new (or existing) session Id's.
     * @param sessionId Session Id for which to retrieve the ClusterId
     * @return AtomicInteger.
     */
    public AtomicInteger getClusterIdForSession(Integer sessionId) {
        // computeIfAbsent creates the counter atomically, so concurrent first calls for one
        // session share one AtomicInteger. A null id makes ConcurrentHashMap throw
        // NullPointerException.
        return sessionClusterIds.computeIfAbsent(sessionId, k -> new AtomicInteger(0));
    }
}
