/*
 * Picks one of three injected singleton launchers from a job's MatchingJobType. Callers get a
 * shared instance, not a new launcher per job.
 */
package com.brarerex.matching.sessionlauncher.launcher;

import com.brarerex.matching.dataflow.easybatch.results.MatchingJobType;
import com.brarerex.matching.sessionlauncher.launcher.abstracts.AbstractLauncher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("singleton")
@Component
public class SessionLauncherFactory {

    /**
     * The three launchers are injected by type as Spring beans, one per job type handled in
     * getSessionLauncher.
     */
    @Autowired
    private FullSessionLauncher fullSessionLauncher;

    @Autowired
    private MatchStoreSessionLauncher matchStoreSessionLauncher;

    @Autowired
    private OutputSessionLauncher outputSessionLauncher;

    /**
     * For example, OUTPUT returns the output launcher. A null jobType throws a
     * NullPointerException when the switch runs.
     */
    public AbstractLauncher getSessionLauncher(MatchingJobType jobType) {
        switch (jobType) {
            case MATCH_AND_OUTPUT:
                return fullSessionLauncher;
            case MATCH:
                return matchStoreSessionLauncher;
            case OUTPUT:
                return outputSessionLauncher;
            // Any job type not listed fails here. The validation launcher is never returned by
            // this factory.
            default:
                throw new IllegalArgumentException("No session launcher available for job type " + jobType);
        }
    }
}
