/*
 * Holds the inputs for one matching task: the input, output and match-store connections, the rule
 * and blocking-key configuration, a cluster-id counter, the match-store schema truncation flag and
 * the configuration classes. TaskRunner reads every value through the getters and registers them
 * as beans of a new child context, and AbstractLauncher reads the match-store connection again to
 * purge the store. Values are set only in the constructor, and the getters return the stored
 * references.
 */
package com.brarerex.matching.sessionlauncher.pool;

import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Individual task configuration
 */
public class TaskConfiguration
{
    private final DataSourceConfiguration inputConfig;

    private final OutputConfiguration outputConfig;

    private final ConnectionConfiguration matchStoreConfig;

    private final BlockingKeyConfiguration blockingKeyConfiguration;

    /**
     * Stored as given, so the counter object passed in is the same one TaskRunner registers in the
     * child context.
     */
    private final AtomicInteger clusterIdProvider;

    /**
     * The configuration classes that TaskRunner registers into the child context before refreshing
     * it.
     */
    private Class<?>[] configClasses;

    private boolean executeMatchStoreSchemaTruncation;

    private final RuleConfiguration ruleConfiguration;

    /**
     * The parameter order differs from the field order: the match-store connection, cluster
     * counter, config classes and truncation flag come before the rule configuration, and the
     * blocking-key configuration comes last.
     */
    public TaskConfiguration(final DataSourceConfiguration inputConfig,
                             final OutputConfiguration outputConfig,
                             final ConnectionConfiguration matchStoreConfig, AtomicInteger clusterIdProvider,
                             Class<?>[] configClasses, boolean executeMatchStoreSchemaTruncation,
                             final RuleConfiguration ruleConfiguration, BlockingKeyConfiguration blockingKeyConfiguration)
    {
        this.inputConfig = inputConfig;
        this.outputConfig = outputConfig;
        this.matchStoreConfig = matchStoreConfig;
        this.clusterIdProvider = clusterIdProvider;
        this.configClasses = configClasses;
        this.executeMatchStoreSchemaTruncation = executeMatchStoreSchemaTruncation;
        this.ruleConfiguration = ruleConfiguration;
        this.blockingKeyConfiguration = blockingKeyConfiguration;
    }

    /**
     * Gets inputConfig
     *
     * @return inputConfig inputConfig
     */
    public DataSourceConfiguration getInputConfig()
    {
        return inputConfig;
    }

    /**
     * Gets outputConfig
     *
     * @return outputConfig
     */
    public OutputConfiguration getOutputConfig()
    {
        return outputConfig;
    }

    /**
     * Gets matchStoreConfig
     *
     * @return matchStoreConfig
     */
    public ConnectionConfiguration getMatchStoreConfig()
    {
        return matchStoreConfig;
    }

    /**
     * Gets clusterIdProvider.
     *
     * @return value of clusterIdProvider
     */
    public AtomicInteger getClusterIdProvider()
    {
        return clusterIdProvider;
    }

    /**
     * Gets executeMatchStoreSchemaTruncation
     *
     * @return executeMatchStoreSchemaTruncation
     */
    public boolean isExecuteMatchStoreSchemaTruncation()
    {
        return executeMatchStoreSchemaTruncation;
    }

    /**
     * Gets the configClasses attribute of the TaskConfiguration object
     *
     * @return the configClasses
     */
    public Class<?>[] getConfigClasses()
    {
        // Returns the stored array itself, so a change made by a caller shows in later reads.
        return configClasses;
    }

    /**
     * Gets ruleConfiguration
     *
     * @return ruleConfiguration
     */
    public RuleConfiguration getRuleConfiguration()
    {
        return ruleConfiguration;
    }

    public BlockingKeyConfiguration getBlockingKeyConfiguration()
    {
        return blockingKeyConfiguration;
    }
}
