/*
 * Launcher for validation runs. It gives the base launcher the context's "sessionValidator" bean
 * as its session and answers false to executing the key database schema step, the same as the
 * output launcher.
 */
package com.brarerex.matching.sessionlauncher.launcher;

import com.brarerex.matching.dataflow.easybatch.services.ValidateSession;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.sessionlauncher.launcher.abstracts.AbstractLauncher;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Creates a session launcher for validation session.
 */
@Component("validateSessionLauncher")
public class ValidateSessionLauncher extends AbstractLauncher {

    /**
     * The full and match launchers return true here instead.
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
        // The bean name differs from the naming of the other launchers' session beans, so it must
        // match exactly how the validator bean is registered.
        return context.getBean("sessionValidator", ValidateSession.class);
    }
}
