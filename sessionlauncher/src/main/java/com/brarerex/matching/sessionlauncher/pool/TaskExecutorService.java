/*
 * Hands a context-building task from TaskFactory to the injected TaskExecutor and holds the
 * calling thread until that task finishes. It then returns the built child context or throws.
 */
package com.brarerex.matching.sessionlauncher.pool;

import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Service;

@Service("taskExecutorService")
public class TaskExecutorService
{
    @Autowired
    private TaskExecutor taskExecutor;

    @Autowired
    private TaskFactory taskFactory;

    public AnnotationConfigApplicationContext execute(TaskConfiguration taskConfiguration)
        throws ExecutionException, InterruptedException
    {
        FutureTask<AnnotationConfigApplicationContext> task = taskFactory.createTask(taskConfiguration);
        taskExecutor.execute(task);
        // Polls isDone without sleeping, which keeps the caller busy until the task completes.
        while (!task.isDone() )
        {
            // wait!!
        }

        // If the task threw, get rethrows that exception wrapped in an ExecutionException.
        AnnotationConfigApplicationContext context = task.get();

        if(context == null)
        {
            throw new ConfigurationException("Unable to create the application context from task. Configuration error.");
        }

        return context;
    }
}
