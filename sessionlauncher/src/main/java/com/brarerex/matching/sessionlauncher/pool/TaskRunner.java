/*
 * When called, builds and starts the Spring child context for one matching task. The values from a
 * TaskConfiguration are registered as named singleton beans, then the configuration classes are
 * registered and the context is refreshed. It runs through a FutureTask on the task executor, so
 * any exception from the refresh reaches the waiting caller inside an ExecutionException.
 */
package com.brarerex.matching.sessionlauncher.pool;

import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class TaskRunner implements Callable<AnnotationConfigApplicationContext>
{
    private final DataSourceConfiguration inputDataSourceConfiguration;

    private final OutputConfiguration outputDataConfiguration;

    private final ConnectionConfiguration matchStore;

    private final RuleConfiguration ruleConfiguration;

    private final AtomicInteger  clusterIdProvider;

    private final boolean executeMatchStoreSchemaTruncation;

    private final BlockingKeyConfiguration blockingKeyConfiguration;

    private final Class<?>[] classes;

    /**
     * Copies each value out of the configuration once, when the task is created.
     */
    TaskRunner(TaskConfiguration taskConfiguration)
    {
        this.inputDataSourceConfiguration = taskConfiguration.getInputConfig();
        this.outputDataConfiguration = taskConfiguration.getOutputConfig();
        this.matchStore = taskConfiguration.getMatchStoreConfig();
        this.ruleConfiguration = taskConfiguration.getRuleConfiguration();
        this.clusterIdProvider = taskConfiguration.getClusterIdProvider();
        this.executeMatchStoreSchemaTruncation = taskConfiguration.isExecuteMatchStoreSchemaTruncation();
        this.classes = taskConfiguration.getConfigClasses();
        this.blockingKeyConfiguration = taskConfiguration.getBlockingKeyConfiguration();
    }

    @Override
    public AnnotationConfigApplicationContext call()
    {
        final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Singletons are registered before refresh so that beans built from the configuration
        // classes can inject them by these names; the boolean flag is boxed into a Boolean bean.
        context.getBeanFactory().registerSingleton(
            "executeMatchStoreSchemaTruncation", executeMatchStoreSchemaTruncation
        );
        context.getBeanFactory().registerSingleton("inputDataConnection", inputDataSourceConfiguration);
        context.getBeanFactory().registerSingleton("clusterIdProvider", clusterIdProvider);
        context.getBeanFactory().registerSingleton("ruleConfiguration", ruleConfiguration);
        context.getBeanFactory().registerSingleton("matchStoreConnection", matchStore);
        context.getBeanFactory().registerSingleton("blockingKeyConfiguration", blockingKeyConfiguration);

        // registerSingleton rejects null objects, so the output configuration, which may be
        // absent, is registered only when present.
        if (outputDataConfiguration != null)
        {
            context.getBeanFactory().registerSingleton("outputDataConnection", outputDataConfiguration);
        }
        context.register(classes);
        // Refresh creates the beans, and the context is returned still active, leaving the caller
        // to close it.
        context.refresh();
        return context;
    }
}
