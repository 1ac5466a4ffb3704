/*
 * Wraps a TaskRunner for the given configuration in a FutureTask, so TaskExecutorService can
 * submit it and afterwards read its context or exception.
 */
package com.brarerex.matching.sessionlauncher.pool;

import java.util.concurrent.FutureTask;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

@Component("taskFactory")
class TaskFactory
{
    FutureTask<AnnotationConfigApplicationContext> createTask(TaskConfiguration taskConfiguration)
    {
        return new FutureTask<>(new TaskRunner(taskConfiguration));
    }
}
