/*
 * Launcher for MATCH_AND_OUTPUT jobs. It gives the base launcher the context's "fullSession" bean
 * as its session and answers true when asked whether to execute the key database schema step.
 */
package com.brarerex.matching.sessionlauncher.launcher;

import com.brarerex.matching.dataflow.easybatch.services.FullSession;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.sessionlauncher.launcher.abstracts.AbstractLauncher;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Creates full session launcher.
 */
@Component("fullSessionLauncher")
public class FullSessionLauncher extends AbstractLauncher {

    /**
     * True here and in the match launcher, but false in the output and validation launchers.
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
        return context.getBean("fullSession", FullSession.class);
    }
}
