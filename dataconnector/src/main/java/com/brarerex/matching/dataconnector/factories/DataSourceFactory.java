package com.brarerex.matching.dataconnector.factories;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * A factory responsible for building data source objects. We cache the created data sources
 * so we don't duplicate them
 */
public enum DataSourceFactory {
    INSTANCE;

    public static final int DEFAULT_CONNECTION_POOL_SIZE = 16;

    private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");
    private static final String HIKARI_PROPERTIES = "/hikari.properties";

    // A repository of DataSources, the key is the JDBC url.
    private final Map<String, DataSource> dataSourceRepository = new HashMap<>();
    private Integer connectionPoolSize;

    /**
     * Build a data source with the given settings and cache the result.
     *
     * @param settings The connection settings, including the JDBC url, driver and credentials
     * @return The built data source
     */
    public DataSource buildDataSource(Map<String, String> settings) {
        // The cache key is the "JdbcUrl" value alone. A later call with the same URL returns the
        // first pool, even if the driver, user name or password differ.
        return dataSourceRepository.computeIfAbsent(settings.get("JdbcUrl"), key -> generateJdbcDataSource(settings));
    }

    public Integer getConnectionPoolSize() {
        // Called for its side effect. The first call fixes connectionPoolSize, and later calls
        // leave it unchanged.
        getHikariConfig();
        return connectionPoolSize;
    }

    // Build the data source.
    private DataSource generateJdbcDataSource(Map<String, String> settings) {
        HikariConfig hikariConfig = getHikariConfig();

        hikariConfig.setJdbcUrl(settings.get("JdbcUrl"));
        hikariConfig.setDriverClassName(settings.get("JdbcDriver"));
        hikariConfig.setUsername(settings.get("UserName"));
        hikariConfig.setPassword(settings.get("Password"));
        // Each pool gets a random UUID name so that names stay distinct, including among the
        // metrics in the shared "Matching" registry.
        hikariConfig.setPoolName(UUID.randomUUID().toString());

        return new HikariDataSource(hikariConfig);
    }

    // reads in the hikari properties file and creates the hikari config bean to build the data source.
    private HikariConfig getHikariConfig() {
        HikariConfig hikariConfig;

        // hikari.properties is read only if it is on the classpath, and the metric registry is
        // attached only in that case.
        if (DataSourceFactory.class.getResource(HIKARI_PROPERTIES) != null) {
            hikariConfig = new HikariConfig(HIKARI_PROPERTIES);
            hikariConfig.setMetricRegistry(METRIC_REGISTRY);
        } else {
            hikariConfig = new HikariConfig();
        }

        // A negative maximum pool size becomes DEFAULT_CONNECTION_POOL_SIZE (16), and that is also
        // what getConnectionPoolSize reports.
        if (hikariConfig.getMaximumPoolSize() < 0) {
            hikariConfig.setMaximumPoolSize(DEFAULT_CONNECTION_POOL_SIZE);
        }

        if (connectionPoolSize == null) {
            connectionPoolSize = hikariConfig.getMaximumPoolSize();
        }
        return hikariConfig;
    }
}
