/*
 * Launcher for OUTPUT jobs. It gives the base launcher the context's "outputSession" bean as its
 * session and answers false to executing the key database schema step, unlike the full and match
 * launchers.
 */
package com.brarerex.matching.sessionlauncher.launcher;

import com.brarerex.matching.dataflow.easybatch.services.OutputSession;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.sessionlauncher.launcher.abstracts.AbstractLauncher;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Creates a session launcher for output session.
 */
@Component("outputSessionLauncher")
public class OutputSessionLauncher extends AbstractLauncher {

    /**
     * False here and in the validation launcher, but true in the full and match launchers.
     */
    @Override
    public boolean getExecuteKeyDbSchema() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractSession init(AnnotationConfigApplicationContext context) {
        return context.getBean("outputSession", OutputSession.class);
    }
}
