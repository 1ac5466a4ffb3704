/*
 * Launcher for MATCH jobs. It gives the base launcher the context's "matchSession" bean as its
 * session and answers true to executing the key database schema step, the same as the full
 * launcher does.
 */
package com.brarerex.matching.sessionlauncher.launcher;

import com.brarerex.matching.dataflow.easybatch.services.MatchSession;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.sessionlauncher.launcher.abstracts.AbstractLauncher;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Creates a session launcher for match session.
 */
@Component("matchStoreSessionLauncher")
public class MatchStoreSessionLauncher extends AbstractLauncher {

    /**
     * The output and validation launchers return false here instead.
     */
    @Override
    public boolean getExecuteKeyDbSchema() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractSession init(AnnotationConfigApplicationContext context) {
        return context.getBean("matchSession", MatchSession.class);
    }
}
