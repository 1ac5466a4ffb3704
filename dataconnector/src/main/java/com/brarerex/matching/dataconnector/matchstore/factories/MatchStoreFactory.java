package com.brarerex.matching.dataconnector.matchstore.factories;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.brarerex.matching.dataconnector.matchstore.dao.jdbc.JdbcMatchStoreDao;
import com.brarerex.matching.dataconnector.matchstore.dao.mongo.MongoMatchStoreDao;
import com.brarerex.matching.dataconnector.matchstore.services.BlockingKeyAccessor;
import com.brarerex.matching.dataconnector.matchstore.services.jdbc.JdbcBlockingKeyAccessor;
import com.brarerex.matching.dataconnector.matchstore.services.mongo.MongoBlockingKeyAccessor;
import com.zalmeto.logger.LoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Single enum instance whose pool is static, so every caller shares one accessor per source id for
 * the life of the class.
 */
public enum MatchStoreFactory {
    INSTANCE;

    /**
     * A 256-bit hash is 32 bytes and takes two hex characters per byte, so 64 characters. This is
     * the expected width of a fixed CHAR blocking-key column when hashing is on.
     */
    private static final int HEX_LENGTH_OF_256_BIT_HASH = 64;
    private static final Logger logger = LoggerFactory.getLogger(MatchStoreFactory.class);

    /**
     * Keyed by source id. An entry is added on the first successful provideMatchStore and stays
     * until clearMatchStore or clearMatchStorePool removes it.
     */
    private static final Map<Integer, BlockingKeyAccessor> matchStorePool = new HashMap<>();

    /**
     * Create and provide a MatchStore instance.<br>
     * <p>This will represent the entire Match Store.</p>
     *
     * @param matchStoreConfiguration              Configuration {@link ConnectionConfiguration} for Match Store.
     * @param executeMatchStoreSchemaTruncation    Indicate whether Match Store table schema truncation should be executed.
     * @return {@link BlockingKeyAccessor} instance of the created MatchStore.
     */
    public BlockingKeyAccessor provideMatchStore(ConnectionConfiguration matchStoreConfiguration, boolean executeMatchStoreSchemaTruncation) {
        if (matchStoreConfiguration == null) {
            throw new IllegalArgumentException("Configuration cannot be null.");
        }

        if (matchStoreConfiguration.getSourceId() == null) {
            throw new IllegalArgumentException("Source Id cannot be null.");
        }

        if (matchStoreConfiguration.getConnectionType() == null) {
            throw new IllegalArgumentException("Connection Type cannot be null.");
        }

        Integer sourceId = matchStoreConfiguration.getSourceId();
        DataConnectionType dataConnectionType = matchStoreConfiguration.getConnectionType();

        // A pooled accessor is returned as is. Later calls for the same source id ignore their
        // connection type, settings and truncation flag.
        BlockingKeyAccessor accessor = matchStorePool.get(sourceId);

        if (accessor == null) {
            switch (dataConnectionType) {
                case JDBC:
                    logger.trace("RecordReaderFactory providing JdbcRecordWriter [{}] ", sourceId);

                    JdbcMatchStoreDao jdbcMatchStoreDao = new JdbcMatchStoreDao();

                    jdbcMatchStoreDao.setDataSource(matchStoreConfiguration);

                    // Truncation happens only when a new JDBC accessor is built, before it enters
                    // the pool. The MONGO branch never truncates.
                    truncateMatchStoreSchema(matchStoreConfiguration, executeMatchStoreSchemaTruncation, jdbcMatchStoreDao.getDataSource());

                    accessor = new JdbcBlockingKeyAccessor(jdbcMatchStoreDao);

                    accessor.setTransactionManager(new DataSourceTransactionManager());
                    break;
                case MONGO:
                    logger.trace("RecordWriterFactory providing MongoRecordWriter [{}] ", sourceId);

                    MongoMatchStoreDao mongoMatchStoreDao = new MongoMatchStoreDao();
                    mongoMatchStoreDao.initialise(matchStoreConfiguration);

                    accessor = new MongoBlockingKeyAccessor(mongoMatchStoreDao);
                    break;
                default:
                    logger.error("MatchStoreFactory unable to provide RecordWriter for {} on source [{}]",
                            dataConnectionType, sourceId);
                    throw new IllegalArgumentException("Unknown connection type: " + dataConnectionType);
            }

            // Reached only after a successful build. The default branch or a failing constructor
            // leaves the pool unchanged.
            matchStorePool.put(sourceId, accessor);
        }

        return accessor;
    }

    /**
     * Remove the configuration instance from the pool.
     * @param matchStoreConfiguration
     *      Configuration {@link ConnectionConfiguration} for Match Store.
     */
    public void clearMatchStore(ConnectionConfiguration matchStoreConfiguration) {
        if (matchStoreConfiguration == null) {
            throw new IllegalArgumentException("Configuration cannot be null.");
        }

        // Removing a source id that is not pooled does nothing.
        matchStorePool.remove(matchStoreConfiguration.getSourceId());
    }

    /**
     * Empty the pool.
     */
    public void clearMatchStorePool() {
        matchStorePool.clear();
    }

    /**
     * Ensure that the Match Store schema has been generated on the supplied datasource.
     *
     * @param matchStoreConfiguration
     *      Configuration for the Match Store Database.
     *
     * @param dataSource
     *      Data source to execute the script against, which should be
     *      connected to the Match Store Database.
     */
    public void generateMatchStoreSchema(
            ConnectionConfiguration matchStoreConfiguration,
            DataSource dataSource) {
        String table = matchStoreConfiguration.getConnectionSettings().get("Table");
        String keyTable = JdbcSchemaUtil.keysTable(table);
        String clusterTable = JdbcSchemaUtil.clustersTable(table);
        String scorePairTable = JdbcSchemaUtil.scoresTable(table);

        boolean hashBlockingKeys = getHashBlockingKeysSetting(matchStoreConfiguration);

        // Runs before any table is created, so an existing key table whose column layout
        // contradicts the hash setting fails here instead of being reused.
        assertNonConflictingHashSetting(hashBlockingKeys, keyTable, dataSource);

        boolean allTablesPresent;

        try (Connection connection = dataSource.getConnection()) {
            // allMatch stops at the first missing table. Creation is then attempted for the whole
            // schema.
            allTablesPresent = Stream.of(table, keyTable, clusterTable, scorePairTable)
                    .allMatch(t -> JdbcSchemaUtil.checkSchemaExists(connection, t));
        } catch (SQLException e) {
            throw new ConfigurationException("Error connecting to Match Store database", e);
        }

        if (!allTablesPresent) {
            // All create scripts run when any table is missing. Failures, such as a table that
            // already exists, are logged and do not stop the remaining scripts.
            List<String> createScripts = JdbcSchemaUtil.createDbKeySchema(table, hashBlockingKeys);
            createScripts.forEach(createSchemaScript -> executeMatchStoreScript(dataSource, createSchemaScript, false));
        }
    }

    /**
     * Ensure that the Match Store schema has been truncated on the supplied datasource.
     *
     * @param matchStoreConfiguration
     *      Configuration for the Match Store Database.
     *
     * @param executeMatchStoreSchemaTruncation
     *      Control whether the schema should be truncated or not.
     *
     * @param dataSource
     *      Data source to execute the script against, which should be
     *      connected to the Match Store Database.
     */
    public void truncateMatchStoreSchema(
            ConnectionConfiguration matchStoreConfiguration,
            boolean executeMatchStoreSchemaTruncation,
            DataSource dataSource) {
        String table = matchStoreConfiguration.getConnectionSettings().get("Table");

        if (executeMatchStoreSchemaTruncation) {
            List<String> truncateTablesScripts = JdbcSchemaUtil.truncateDbKeySchema(table);
            // Errors are logged as warnings and not rethrown, so truncating tables that were never
            // created does not stop the caller.
            truncateTablesScripts.forEach(truncateTableScript -> executeMatchStoreScript(dataSource, truncateTableScript, true));
        }
    }

    /**
     * Drop the Match Store schema from the supplied datasource.
     *
     * @param matchStoreConfiguration
     *      Configuration for the Match Store Database.
     *
     * @param dataSource
     *      Data source to execute the script against, which should be
     *      connected to the Match Store Database.
     */
    public void dropMatchStoreSchema(
            ConnectionConfiguration matchStoreConfiguration,
            DataSource dataSource) {
        String jdbcUrl = matchStoreConfiguration.getConnectionSettings().get("JdbcUrl");
        String table = matchStoreConfiguration.getConnectionSettings().get("Table");

        List<String> scripts = JdbcSchemaUtil.dropDbScripts(jdbcUrl, table);
        scripts.forEach(dropScript -> executeMatchStoreScript(dataSource, dropScript, false));
    }

    /**
     * A ConfigurationException from a script never propagates. swallowError only decides whether
     * it is logged as an error or as a warning.
     */
    private void executeMatchStoreScript(DataSource dataSource, String script, boolean swallowError) {
        try {
            JdbcSchemaUtil.executeScript(dataSource, script);
        } catch (ConfigurationException e) {
            if (!swallowError) {
                logger.error("Error executing script [{}]", script, e);
            } else {
                logger.warn("Script [{}] did not complete", script, e);
            }
        }
    }

    private static void assertNonConflictingHashSetting(boolean hashBlockingKeys, String keyTable, DataSource dataSource) {
        try (Connection connection = dataSource.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();

            // If the upper-cased key table has no such column, for example before the schema
            // exists, no check applies.
            try (ResultSet column = metaData.getColumns(null, null, keyTable.toUpperCase(), "BLOCKING_KEY_VALUE")) {
                if (column.next()) {
                    int dataType = column.getInt("DATA_TYPE");
                    int columnSize = column.getInt("COLUMN_SIZE");

                    // Hashing off with a fixed CHAR column fails. With hashing on, only a CHAR
                    // column of the wrong width fails, and a non-CHAR column passes.
                    if (!hashBlockingKeys && dataType == Types.CHAR) {
                        throw new ConfigurationException("Mismatched hash settings detected: Hashing is disabled," +
                                " but column width is fixed. Drop existing Match Store tables, and try again." +
                                " CAUTION: This will require building your match store.");
                    } else if (dataType == Types.CHAR && columnSize != HEX_LENGTH_OF_256_BIT_HASH) {
                        throw new ConfigurationException("Hashing is enabled, but column is not of expected size." +
                                " Expected: " + HEX_LENGTH_OF_256_BIT_HASH + " but was: " + columnSize);
                    }
                }
            }
        } catch (SQLException e) {
            // A connection or metadata failure is only logged, and schema generation continues
            // unchecked.
            logger.warn("Unable to open check Key Table settings");
        }
    }

    private static boolean getHashBlockingKeysSetting(ConnectionConfiguration configuration) {
        String hashSetting = configuration.getConnectionSettings().get("HashBlockingKeys");
        // A missing or unrecognised "HashBlockingKeys" value means hashing is on. "false", "no" or
        // "off" turn it off.
        return BooleanUtils.toBooleanDefaultIfNull(BooleanUtils.toBooleanObject(hashSetting), true);
    }
}
