package com.brarerex.matching.dataconnector.factories;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A factory responsible for building Transaction templates. The templates allow sql transactions
 * that are made up of more than one call to the sql server.
 */
public enum TransactionManagerFactory {
    INSTANCE;


    private static final Integer TRANSACTION_TIMEOUT_SECONDS = 60;

    // A repository of Transaction Templates, the key is the JDBC url.
    private final Map<String, TransactionTemplate> transactionManagerRepository = new HashMap<>();

    /**
     * Build a transaction manager with the given configuration and cache the result.
     *
     * @param jdbcUrl    The address of the Sql server
     * @param dataSource The data source to be used to build the transaction manager
     * @return The built transaction manager
     */
    public TransactionTemplate buildTransactionManager(String jdbcUrl, DataSource dataSource) {
        // The cache key is jdbcUrl. dataSource is used only on the first call for a URL, and later
        // calls return the template bound to that first data source.
        return transactionManagerRepository.computeIfAbsent(jdbcUrl, key -> generateTransactionTemplate(dataSource));
    }

    // Build the transaction manager.
    protected TransactionTemplate generateTransactionTemplate(DataSource dataSource) {
        DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(dataSource);

        TransactionTemplate transactionTemplate = new TransactionTemplate(transactionManager);
        transactionTemplate.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
        // REQUIRED joins a transaction that is already active on the thread instead of starting a
        // separate one.
        transactionTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        // The timeout is in seconds, so each transaction is limited to 60 seconds.
        transactionTemplate.setTimeout(TRANSACTION_TIMEOUT_SECONDS);
        transactionTemplate.setName(UUID.randomUUID().toString());
        // Built outside a Spring container, so this is called by hand. It throws
        // IllegalArgumentException if no transaction manager was set.
        transactionTemplate.afterPropertiesSet();

        return transactionTemplate;
    }
}
