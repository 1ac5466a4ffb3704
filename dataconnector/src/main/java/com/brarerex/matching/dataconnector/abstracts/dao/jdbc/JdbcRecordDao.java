package com.brarerex.matching.dataconnector.abstracts.dao.jdbc;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.factories.DataSourceFactory;
import com.brarerex.matching.dataconnector.factories.TransactionManagerFactory;
import com.brarerex.matching.dataconnector.utils.jdbc.spring.IterableNamedParameterJdbcTemplate;
import com.zalmeto.logger.LoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * To read and write records to jdbc data sources.
 *
 * @param <M> Type of mapping
 */
public abstract class JdbcRecordDao<M> {
    private static final Logger logger = LoggerFactory.getLogger(JdbcRecordDao.class);

    /**
     * Index 4 of the DatabaseMetaData.getColumns result is COLUMN_NAME.
     */
    private static final int METADATA_NAME_POSITION = 4;

    private M mapping;

    private SimpleJdbcInsert insert;

    private IterableNamedParameterJdbcTemplate namedJdbcTemplate;

    private String tableName;

    private DataSource dataSource;

    /**
     * Return a Mapping associated with the type in the implementation.
     *
     * @return Jdbc Mapping
     */
    public M getMapping() {
        return mapping;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    protected void setDataSource(M mapping, DataSource dataSource, ConnectionConfiguration configuration,
            ArrayList<String> keys) {

        logger.trace("JdbcRecordDao.setDataSource({}, {}, {})", mapping, dataSource, configuration);

        // Checked before any field is set, so a null configuration leaves the previous table,
        // mapping and insert in place.
        if (configuration == null) {
            throw new IllegalStateException("DataSourceConfiguration not initialised.");
        }

        this.dataSource = dataSource;
        this.mapping = mapping;

        this.namedJdbcTemplate = new IterableNamedParameterJdbcTemplate(dataSource);
        tableName = configuration.getConnectionSettings().get("Table");
        logger.debug("JdbcRecordDao using table {}", tableName);

        // Update keys are appended to this list, so getHeaders must return a mutable list.
        List<String> elements = getHeaders(mapping);

        // If there are update keys, add them to the element list now
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                // Double quotes make each key a delimited SQL identifier, which keeps its exact
                // case.
                elements.add("\"" + key + "\"");
            }
        }

        // The insert captures the table name now; a later setTableName does not retarget it.
        insert = new SimpleJdbcInsert(this.dataSource).usingColumns(elements.toArray(new String[elements.size()])).
                withTableName(tableName);
    }

    /**
     * Abstract function that can be overridden to provide implementation-specific columns.
     *
     * @return A list of String fields that will be inserted/updated.
     */
    protected abstract List<String> getHeaders(M mapping);

    /**
     * Validates DataSource settings.
     *
     * @param fields Set of file headers
     *
     * @return true if OK
     */
    public boolean validateDataSourceFields(Set<String> fields) {
        // Never returns false: a missing table, an unknown field or an SQL failure all throw.
        // Field names must match column names exactly, including case.
        final String errorStub = "Error connecting to table " + getTableName() + ": ";

        try (Connection connection = getDataSource().getConnection()) {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            // The table name goes in as a JDBC name pattern, so "_" and "%" in it act as wildcards
            // and may match columns of other tables.
            Set<String> allColumns = new HashSet<>();

            try (ResultSet result = databaseMetaData.getColumns(null, null, getTableName(), null)) {
                while (result.next()) {
                    allColumns.add(result.getString(METADATA_NAME_POSITION));
                }
            }

            if (allColumns.isEmpty()) {
                throw new IllegalArgumentException(errorStub + "cannot retrieve table definition");
            }

            Set<String> badFields = new HashSet<>();
            fields.forEach(field -> {
                if (!allColumns.contains(field)) {
                    badFields.add(field);
                }
            });

            if (!badFields.isEmpty()) {
                throw new RuntimeException(errorStub + "invalid column names: " + badFields);
            }
        } catch (SQLException e) {
            logger.error(errorStub, e);
            // The message keeps only the text between the first and second colon of the cause,
            // e.g. "java.sql.SQLException: Table x: missing" gives " Table x". With no colon, the
            // whole text is used.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            String[] parts = cause.toString().split(":");
            throw new RuntimeException(errorStub + (parts.length > 1 ? parts[1] : parts[0]));
        }

        return true;
    }

    /**
     * Uses TransactionManagerFactory to create a transactionManager.
     * Builds a TransactionTemplate that can be used to execute a transaction.
     *
     * @return a TransactionTemplate to execute transactions
     */
    protected TransactionTemplate buildTransactionTemplate(String url, DataSource dataSource) {
        return TransactionManagerFactory.INSTANCE.buildTransactionManager(url, dataSource);
    }

    /**
     * Create a jdbc data source.
     *
     * @param settings Map<String, String>
     * @return javax.sql.DataSource
     */
    protected DataSource generateJdbcDataSource(Map<String, String> settings) {
        return DataSourceFactory.INSTANCE.buildDataSource(settings);
    }

    protected SimpleJdbcInsert getInsert() {
        return insert;
    }

    protected IterableNamedParameterJdbcTemplate getNamedJdbcTemplate() {
        return namedJdbcTemplate;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
