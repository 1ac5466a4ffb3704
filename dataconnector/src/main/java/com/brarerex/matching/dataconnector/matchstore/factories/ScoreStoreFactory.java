/*
 * Keeps one score-pair accessor per source id in a static pool, so every caller with the same
 * source id shares one instance. provideScoreStore checks the configuration, returns the pooled
 * accessor if there is one, and otherwise builds a JDBC-backed accessor and pools it. The clear
 * methods drop one entry or all of them, so the next provide call builds a fresh accessor.
 */
package com.brarerex.matching.dataconnector.matchstore.factories;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.matchstore.dao.jdbc.JdbcScoreStoreDao;
import com.brarerex.matching.dataconnector.matchstore.services.ScorePairAccessor;
import com.brarerex.matching.dataconnector.matchstore.services.jdbc.JdbcScorePairAccessor;
import com.zalmeto.logger.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public enum ScoreStoreFactory {
    INSTANCE;

    private static final Logger logger = LoggerFactory.getLogger(ScoreStoreFactory.class);

    /**
     * Keyed only by source id, so a later configuration with the same id but different settings
     * gets the accessor built from the first one.
     */
    private static final Map<Integer, ScorePairAccessor> scoreStorePool = new HashMap<>();

    /**
     * Create and provide a ScoreStore instance.<br>
     * <p>This will represent the entire Score Store.</p>
     *
     * @param matchStoreConfiguration              Configuration {@link ConnectionConfiguration} for Score Store.
     * @return {@link ScorePairAccessor} instance of the created ScoreStore.
     */
    public ScorePairAccessor provideScoreStore(ConnectionConfiguration matchStoreConfiguration) {
        if (matchStoreConfiguration == null) {
            throw new IllegalArgumentException("Configuration cannot be null.");
        }

        if (matchStoreConfiguration.getSourceId() == null) {
            throw new IllegalArgumentException("Source Id cannot be null.");
        }

        if (matchStoreConfiguration.getConnectionType() == null) {
            throw new IllegalArgumentException("Connection Type cannot be null.");
        }

        Integer configId = matchStoreConfiguration.getSourceId();
        DataConnectionType dataConnectionType = matchStoreConfiguration.getConnectionType();

        // On a hit, construction is skipped entirely and the connection type of this configuration
        // is never examined.
        ScorePairAccessor accessor = scoreStorePool.get(configId);

        if (accessor == null) {
            switch (dataConnectionType) {
                case JDBC:
                    logger.trace("RecordReaderFactory providing JdbcRecordWriter [{}] ", configId);

                    JdbcScoreStoreDao jdbcScoreStoreDao = new JdbcScoreStoreDao();

                    // The DAO takes its data source from the configuration before the accessor
                    // wraps it.
                    jdbcScoreStoreDao.setDataSource(matchStoreConfiguration);

                    accessor = new JdbcScorePairAccessor(jdbcScoreStoreDao);
                    // Pooling happens only here, so a call that reaches the default branch throws
                    // without changing the pool.
                    scoreStorePool.put(configId, accessor);

                    break;

                // Any type other than JDBC, MONGO included, is rejected, because score stores have
                // no other implementation here.
                default:
                    logger.error("ScoreStoreFactory unable to provide RecordWriter for {} on source [{}]",
                            dataConnectionType, configId);
                    throw new IllegalArgumentException("Unknown connection type: " + dataConnectionType);
            }

        }

        return accessor;
    }

    /**
     * Remove the configuration instance from the pool.
     * @param matchStoreConfiguration
     *      Configuration {@link ConnectionConfiguration} for Score Store.
     */
    public void clearScoreStore(ConnectionConfiguration matchStoreConfiguration) {
        if (matchStoreConfiguration == null) {
            throw new IllegalArgumentException("Configuration cannot be null.");
        }

        // Removing a source id that is not pooled leaves the map unchanged.
        scoreStorePool.remove(matchStoreConfiguration.getSourceId());
    }

    /**
     * Empty the pool.
     */
    public void clearScoreStorePool() {
        scoreStorePool.clear();
    }

}
