package com.brarerex.matching.dataconnector.matchstore.factories;

import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.text.StrSubstitutor;

/**
 * This class is responsible for providing SQL to configure schema.
 */
public final class JdbcSchemaUtil {

    /**
     * The table name to be used in JDBC and Hibernate mapping.
     */
    public static final String TABLE_NAME_MATCHSTORE_SCHEMA = "[dbo].[MATCH_STORE]";

    //Template for all SQL queries
    private static final String TRUNCATE_TABLE_QUERY = "DELETE FROM %s;";
    /**
     * %1$s is used twice, so one argument fills both places, e.g. T gives "IF OBJECT_ID('dbo.T',
     * 'U') IS NOT NULL DROP TABLE dbo.T;".
     */
    private static final String DROP_TABLE_QUERY = "IF OBJECT_ID('dbo.%1$s', 'U') IS NOT NULL DROP TABLE dbo.%1$s;";
    /**
     * Used only when the JDBC URL starts with jdbc:hsqldb.
     */
    private static final String DROP_TABLE_QUERY_HSQL = "DROP TABLE IF EXISTS %s;";
    /**
     * Collapses the alignment spaces of the multi-line templates after substitution, so each
     * statement comes out on one line.
     */
    private static final String ONE_OR_MORE_WHITESPACE = "\\s+";
    private static final String SINGLE_WHITESPACE = " ";

    //Template parameters
    private static final String TABLE_NAME_PARAM_NAME = "tableName";
    private static final String COLUMNS_PARAM_NAME = "columns";

    //Database columns
    private static final String REC_ID_PARAM_NAME = "recId";
    private static final String REC_SIZE_PARAM = "recSize";
    private static final String SOURCE_ID_PARAM_NAME = "sourceId";
    private static final String CLUSTER_ID_PARAM_NAME = "clusterId";
    private static final String MATCH_SCORE_PARAM = "matchScore";
    private static final String INDEX_NAME_PARAM_NAME = "indexName";
    private static final String OBJECT_PARAM_NAME = "object";
    private static final String OBJECT_SIZE_PARAM_NAME = "objSize";
    private static final String PRIMARY_KEY_PARAM = "primaryKey";
    private static final String FOREIGN_KEY_PARAM = "foreignKey";
    private static final String KEY_TYPE_PARAM_NAME = "keyType";
    private static final String KEY_VALUE_PARAM_NAME = "keyValue";
    private static final String FOREIGN_TABLE_PARAM_NAME = "foreignTable";

    //Constants
    private static final Integer REC_ID_FIELD_SIZE = 255;
    /**
     * REC_ID_FIELD_SIZE is used for every record id column. This value is the width of the OBJ
     * column.
     */
    private static final Integer OBJECT_FIELD_SIZE = 4096;

    /**
     * Static helpers only; no instances.
     */
    private JdbcSchemaUtil() {
    }

    /**
     * Executes the supplied schema on a database.
     *
     * @param dataSource The datastore backing the match store.
     * @param script The schema definition.
     */
    public static void executeScript(final DataSource dataSource, final String script) {
        // The connection and statement are closed even when execution fails.
        try (Connection connection = dataSource.getConnection();
             Statement statement = connection.createStatement()) {
            statement.execute(script);
        } catch (SQLException sqlException) {
            // Every SQLException, from connecting or executing, is reported as
            // ConfigurationException.
            throw new ConfigurationException("Error executing script.", sqlException);
        }
    }

    /**
     * Check if a schema exists.
     *
     * @param dataSource The datastore backing the match store.
     * @param table The name of the table to be checked.
     * @return True if the table exists on the datastore, false otherwise.
     */
    public static boolean checkSchemaExists(final DataSource dataSource, final String table) {
        try (Connection connection = dataSource.getConnection()) {
            return checkSchemaExists(connection, table);
        } catch (SQLException sqlException) {
            throw new ConfigurationException("Error retrieving database metadata", sqlException);
        }
    }

    /**
     * Checks if a schema exists.
     *
     * @param connection The current database connection.
     * @param table The name of the table to be checked.
     * @return True if the table exists on the datastore, false otherwise.
     */
    static boolean checkSchemaExists(final Connection connection, final String table) {
        // Null catalog and schema pattern search all of them. The table name is a JDBC pattern, so
        // "_" and "%" in it act as wildcards.
        try (ResultSet resultSet = connection.getMetaData().getTables(null, null, table, null)) {
            // True as soon as at least one table matches.
            return resultSet.next();
        } catch (SQLException sqlException) {
            throw new ConfigurationException("Error retrieving database metadata", sqlException);
        }
    }

    /**
     * Returns SQL to truncate the capture tables configured for the matchstore.
     *
     * @param table The table name to be used by JDBC and Hibernate mapping.
     * @return The SQL truncation instructions.
     */
    static List<String> truncateDbKeySchema(final String table) {

        //Delete indexes on SCORES table
        final String scoresTable = scoresTable(table);
        // Each dropIndex call yields two statement forms, so four index drops come before the
        // deletes.
        List<String> dropIndexScoresByRec1 = dropIndex(scoresTable, scoresTable + "_REC1");
        List<String> dropIndexScoresByRec2 = dropIndex(scoresTable, scoresTable + "_REC2");

        List<String> truncateScripts = new ArrayList<>();
        truncateScripts.addAll(dropIndexScoresByRec1);
        truncateScripts.addAll(dropIndexScoresByRec2);
        // The parent table is emptied last. The KEYS and CLSTRS tables reference it by foreign
        // key.
        truncateScripts.addAll(Arrays.asList(
                String.format(TRUNCATE_TABLE_QUERY, scoresTable),
                String.format(TRUNCATE_TABLE_QUERY, keysTable(table)),
                String.format(TRUNCATE_TABLE_QUERY, clustersTable(table)),
                String.format(TRUNCATE_TABLE_QUERY, table)));
        return truncateScripts;
    }

    /**
     * Returns SQL to drop the capture tables configured for the matchstore.
     *
     * @param jdbcUrl The JDBC connection string.
     * @param table The table name to be used by JDBC and Hibernate mapping.
     * @return The SQL drop instructions.
     */
    static List<String> dropDbScripts(final String jdbcUrl, final String table) {
        // jdbcUrl must be non-null. Any URL other than HSQLDB gets the dbo-qualified form.
        String dropTableQuery = jdbcUrl.startsWith("jdbc:hsqldb")
                ? DROP_TABLE_QUERY_HSQL
                : DROP_TABLE_QUERY;

        // The parent table is dropped last because KEYS and CLSTRS hold foreign keys to it. A
        // referenced table cannot be dropped while they exist.
        return Arrays.asList(
                String.format(dropTableQuery, scoresTable(table)),
                String.format(dropTableQuery, keysTable(table)),
                String.format(dropTableQuery, clustersTable(table)),
                String.format(dropTableQuery, table));
    }

    /**
     * Returns SQL to create the tables and indexes required by the matchstore using the default hashed key value.
     *
     * @param table The table name to be used by JDBC and Hibernate mapping.
     * @return The SQL creation instructions.
     */
    public static List<String> createDbKeySchema(String table) {

        // Defaults to hashed key values, i.e. a CHAR(64) key column.
        return createDbKeySchema(table, true);
    }

    /**
     * Returns SQL to create the tables and indexes required by the matchstore.
     *
     * @param table The table name to be used by JDBC and Hibernate mapping.
     * @param hashedKeys Whether the key_values should be kept hashed or not.
     * @return The SQL creation instructions.
     */
    static List<String> createDbKeySchema(String table, boolean hashedKeys) {

        final String keysTable = keysTable(table);
        final String matchStoreSchema = matchStoreSchema(table);
        final String keyStoreSchema = keyStoreSchema(table, keysTable, hashedKeys);
        // Indexes (BLOCKING_KEY_TYPE, BLOCKING_KEY_VALUE) for lookups by key type and value.
        final String keyTypeIndex = createIndex(keysTable, keysTable + "_TYPE", "BLOCKING_KEY_TYPE", "BLOCKING_KEY_VALUE");

        final String scoreStoreSchema = scoreStoreSchema(scoresTable(table));

        final String clustersTable = clustersTable(table);
        final String clusterStoreSchema = clusterStoreSchema(table, clustersTable);
        // The index name equals the clusters table name, giving IX_<table>_CLSTRS.
        final String clusterIndex = createIndex(clustersTable, clustersTable, "CLUSTER_ID");

        // The parent table comes first because the KEYS and CLSTRS foreign keys reference it, and
        // indexes follow their tables. Score-pair indexes are not included; they come from
        // createScoreStoreIndexSchema.
        return Arrays.asList(
                matchStoreSchema,
                keyStoreSchema,
                scoreStoreSchema,
                clusterStoreSchema,
                keyTypeIndex,
                clusterIndex);
    }

    /**
     * Returns list of SQL query responsible for creating the indexes on the score store table.
     *
     * @param table Name of the table containing the pair scores (score store).
     * @return SQL index on score store table.
     */
    public static List<String> createScoreStoreIndexSchema(final String table) {
        //support search by SOURCE_ID_1 + REC_ID_1 (similar for REC_ID_2)
        String createIndexScoresByRec1 = createIndex(table, table + "_REC1", "SOURCE_ID_1", "REC_ID_1");
        // For table T this gives "CREATE INDEX IX_T_REC2 ON T(SOURCE_ID_2, REC_ID_2);".
        // truncateDbKeySchema drops indexes with these same names.
        String createIndexScoresByRec2 = createIndex(table, table + "_REC2", "SOURCE_ID_2", "REC_ID_2");
        return Arrays.asList(createIndexScoresByRec1, createIndexScoresByRec2);
    }

    /**
     * Returns query to create the match store table.
     *
     * @param table The table name to be used by JDBC and Hibernate mapping.
     * @return SQL to create the match store table.
     */
    static String matchStoreSchema(final String table) {
        // For T this gives "CREATE TABLE T ( ID VARCHAR(255) NOT NULL, SOURCE_ID INT NOT NULL, OBJ
        // VARCHAR(4096) NOT NULL, CONSTRAINT PK_T PRIMARY KEY(SOURCE_ID, ID));".
        final String query = "CREATE TABLE ${tableName} ("
                + "   ${recId}        VARCHAR(${recSize}) NOT NULL,"
                + "   ${sourceId}     INT NOT NULL,"
                + "   ${object}       VARCHAR(${objSize}) NOT NULL,"
                + "   ${primaryKey});";
        Map<String, Object> params = new HashMap<>();

        params.put(TABLE_NAME_PARAM_NAME, table);
        params.put(REC_ID_PARAM_NAME, "ID");
        params.put(SOURCE_ID_PARAM_NAME, "SOURCE_ID");
        params.put(OBJECT_PARAM_NAME, "OBJ");
        params.put(CLUSTER_ID_PARAM_NAME, "CLUSTER_ID");
        params.put(MATCH_SCORE_PARAM, "MATCH_SCORE");
        params.put(REC_SIZE_PARAM, REC_ID_FIELD_SIZE);
        params.put(OBJECT_SIZE_PARAM_NAME, OBJECT_FIELD_SIZE);
        // The key is (SOURCE_ID, ID), so the same ID may appear once per source.
        params.put(PRIMARY_KEY_PARAM, primaryKeyConstraint(table, "SOURCE_ID", "ID"));

        // StrSubstitutor leaves any ${...} without a matching key unchanged in the output.
        return StrSubstitutor.replace(query, params).replaceAll(ONE_OR_MORE_WHITESPACE, SINGLE_WHITESPACE);
    }

    /**
     * Returns query to create the blocking keys table.
     *
     * @param table The table name to be used by JDBC and Hibernate mapping.
     * @param keysTable The table to hold the match keys.
     *
     * @param hashedKeys Whether the key_values should be kept hashed or not.
     *
     * @return SQL to create the blocking keys table.
     */
    static String keyStoreSchema(final String table, final String keysTable, boolean hashedKeys) {
        final String query = "CREATE TABLE ${tableName} ("
                + "   ${recId}        VARCHAR(${recSize}) NOT NULL,"
                + "   ${sourceId}     INT NOT NULL,"
                + "   ${keyType}      INT NOT NULL,"
                + "   ${keyValue}     ${keyValueColumn},"
                + "   ${primaryKey},"
                + "   ${foreignKey});";
        Map<String, Object> params = new HashMap<>();

        params.put(TABLE_NAME_PARAM_NAME, keysTable);
        params.put(REC_ID_PARAM_NAME, "ID");
        params.put(SOURCE_ID_PARAM_NAME, "SOURCE_ID");
        params.put(KEY_TYPE_PARAM_NAME, "BLOCKING_KEY_TYPE");
        params.put(KEY_VALUE_PARAM_NAME, "BLOCKING_KEY_VALUE");
        params.put(REC_SIZE_PARAM, REC_ID_FIELD_SIZE);

        // The key includes BLOCKING_KEY_TYPE, giving one row per record per key type.
        params.put(PRIMARY_KEY_PARAM, primaryKeyConstraint(keysTable, "SOURCE_ID", "ID", "BLOCKING_KEY_TYPE"));
        // ON DELETE CASCADE removes a record's keys when its parent row is deleted.
        params.put(FOREIGN_KEY_PARAM, foreignKeyConstraint(keysTable, table, "SOURCE_ID", "ID"));
        // Hashed values use a fixed 64-character column, unhashed ones up to 255. Both are
        // nullable.
        if (hashedKeys) {
            params.put("keyValueColumn", "CHAR(64) NULL");
        } else {
            params.put("keyValueColumn", "VARCHAR(255) NULL");
        }

        return StrSubstitutor.replace(query, params).replaceAll(ONE_OR_MORE_WHITESPACE, SINGLE_WHITESPACE);
    }

    /**
     * Return the query to create the scores table.
     *
     * @param scoreTable The table name scores will be saved.
     * @return The SQL that creates the table.
     */
    static String scoreStoreSchema(final String scoreTable) {
        // The second record columns are nullable, and with no key duplicate pair rows are
        // accepted.
        final String query = "CREATE TABLE ${tableName} ("
                + "   ${recId_1}      VARCHAR(${recSize}) NOT NULL,"
                + "   ${sourceId_1}   INT NOT NULL,"
                + "   ${recId_2}      VARCHAR(${recSize}) NULL,"
                + "   ${sourceId_2}   INT NULL,"
                + "   ${matchScore}   INT NOT NULL);";
        //no unique or primary key constraint
        //the below suffixes are used to differentiate between record set 1 and record set 2
        String firstSuffix = "_1";
        String secondSuffix = "_2";
        Map<String, Object> params = new HashMap<>();

        params.put(TABLE_NAME_PARAM_NAME, scoreTable);
        // The suffix makes map keys such as "recId_1" match the ${recId_1} placeholders.
        params.put(REC_ID_PARAM_NAME + firstSuffix, "REC_ID_1");
        params.put(SOURCE_ID_PARAM_NAME + firstSuffix, "SOURCE_ID_1");
        params.put(REC_ID_PARAM_NAME + secondSuffix, "REC_ID_2");
        params.put(SOURCE_ID_PARAM_NAME + secondSuffix, "SOURCE_ID_2");
        params.put(MATCH_SCORE_PARAM, "MATCH_SCORE");
        params.put(REC_SIZE_PARAM, REC_ID_FIELD_SIZE);

        return StrSubstitutor.replace(query, params).replaceAll(ONE_OR_MORE_WHITESPACE, SINGLE_WHITESPACE);
    }

    /**
     * Returns query to create clusters table.
     *
     * @param table The table in the Match Store that is the parent reference to the cluster table.
     * @param clusterTable The table in the Match Store that contains the cluster IDs.
     *
     * @return The SQL that creates the table.
     */
    private static String clusterStoreSchema(final String table, final String clusterTable) {
        final String query = "CREATE TABLE ${tableName} ("
                + "   ${recId}        VARCHAR(${recSize}) NOT NULL,"
                + "   ${sourceId}     INT NOT NULL,"
                + "   ${clusterId}    INT NOT NULL,"
                + "   ${matchScore}   INT NOT NULL,"
                + "   ${primaryKey},"
                + "   ${foreignKey});";
        Map<String, Object> params = new HashMap<>();

        params.put(TABLE_NAME_PARAM_NAME, clusterTable);
        params.put(REC_ID_PARAM_NAME, "ID");
        params.put(SOURCE_ID_PARAM_NAME, "SOURCE_ID");
        params.put(CLUSTER_ID_PARAM_NAME, "CLUSTER_ID");
        params.put(MATCH_SCORE_PARAM, "MATCH_SCORE");
        params.put(REC_SIZE_PARAM, REC_ID_FIELD_SIZE);

        params.put(PRIMARY_KEY_PARAM, primaryKeyConstraint(clusterTable, "SOURCE_ID", "ID"));
        // The cluster row cascades with its parent row on update and delete.
        params.put(FOREIGN_KEY_PARAM, foreignKeyConstraint(clusterTable, table, "SOURCE_ID", "ID"));

        return StrSubstitutor.replace(query, params).replaceAll(ONE_OR_MORE_WHITESPACE, SINGLE_WHITESPACE);
    }

    /**
     * Returns a PK constraint based on the supplied table and columns.
     *
     * @param tableName The table where the PK is declared.
     * @param columns The columns that make up the PK.
     *
     * @return PK constraint SQL script.
     */
    static String primaryKeyConstraint(final String tableName, final String... columns) {
        // Column order is kept as given, and it is the order of the key.
        final String columnsJoined = String.join(", ", columns);
        // For ("T", "SOURCE_ID", "ID") this gives "CONSTRAINT PK_T PRIMARY KEY(SOURCE_ID, ID)".
        final String query = "CONSTRAINT PK_${tableName} PRIMARY KEY(${columns})";

        Map<String, String> params = new HashMap<>();
        params.put(TABLE_NAME_PARAM_NAME, tableName);
        params.put(COLUMNS_PARAM_NAME, columnsJoined);
        return StrSubstitutor.replace(query, params);
    }

    /**
     * Returns a FK constraint based on a source and target table.
     *
     * @param tableName The table where the FK is declared.
     * @param foreignTable The table where the FK exists in. For example
     * KEYS.ID = MASTER.ID foreignTable is the MASTER table.
     * @param columns The columns that make up the FK.
     *
     * @return FK constraint SQL script.
     */
    static String foreignKeyConstraint(final String tableName, final String foreignTable, final String... columns) {
        final String columnsJoined = String.join(", ", columns);
        // The same column names are used on both sides, so the referenced table must have
        // identically named columns. For example, T_KEYS and T give "CONSTRAINT FK_T_KEYS__T
        // FOREIGN KEY(SOURCE_ID, ID) REFERENCES T(SOURCE_ID, ID) ON UPDATE CASCADE ON DELETE
        // CASCADE".
        final String query = "CONSTRAINT FK_${tableName}__${foreignTable} "
                + "FOREIGN KEY(${columns}) "
                + "REFERENCES ${foreignTable}(${columns}) " + "ON UPDATE CASCADE ON DELETE CASCADE";

        Map<String, String> params = new HashMap<>();
        params.put(TABLE_NAME_PARAM_NAME, tableName);
        params.put(FOREIGN_TABLE_PARAM_NAME, foreignTable);
        params.put(COLUMNS_PARAM_NAME, columnsJoined);
        return StrSubstitutor.replace(query, params);
    }

    /**
     * Return SQL on how to create an index.
     *
     * @param tableName The table where an index wants to be added.
     * @param indexName The name of the index.
     * @param columns Columns to be included in the index script.
     * @return SQL that create an index.
     */
    static String createIndex(final String tableName, final String indexName, final String... columns) {
        final String columnsJoin = String.join(", ", columns);
        // The IX_ prefix must stay in step with dropIndex, which adds the same prefix.
        final String query = "CREATE INDEX IX_${indexName} ON ${tableName}(${columns});";

        Map<String, String> params = new HashMap<>();
        params.put(INDEX_NAME_PARAM_NAME, indexName);
        params.put(TABLE_NAME_PARAM_NAME, tableName);
        params.put(COLUMNS_PARAM_NAME, columnsJoin);
        return StrSubstitutor.replace(query, params);
    }

    /**
     * Returns SQL to drop an index.
     *
     * @param tableName Table which the index exists.
     * @param indexName Name of the index to be dropped.
     * @return SQL that drop an index.
     */
    private static List<String> dropIndex(final String tableName, final String indexName) {
        final String query = "DROP INDEX IX_${indexName} ON ${tableName};";
        final String queryWithoutTable = "DROP INDEX IX_${indexName};";

        Map<String, String> params = new HashMap<>(2);
        params.put(INDEX_NAME_PARAM_NAME, indexName);
        params.put(TABLE_NAME_PARAM_NAME, tableName);
        // Both forms are returned for every database, "DROP INDEX ... ON table" and the bare "DROP
        // INDEX ...". Callers therefore get two statements per index.
        return Arrays.asList(
                StrSubstitutor.replace(query, params),
                StrSubstitutor.replace(queryWithoutTable, params));
    }

    /**
     * Returns the table name for the keys tables, appended with the _KEYS postfix to protect against collisions
     * with other tables in DB.
     *
     * @param table the table name to be used by JDBC and Hibernate mapping.
     * @return the table name with a _KEYS postfix.
     */
    static String keysTable(final String table) {
        // For T this gives T_KEYS.
        return table + "_KEYS";
    }

    /**
     * Returns the table name for the scores tables, appended with the _SCORE_PAIRS postfix to protect against
     * collisions with other tables in DB.
     *
     * @param table the table name to be used by JDBC and Hibernate mapping.
     * @return the table name with a _SCORE_PAIRS postfix.
     */
    static String scoresTable(final String table) {
        // For T this gives T_SCORE_PAIRS.
        return table + "_SCORE_PAIRS";
    }

    /**
     * Returns the table name for the cluster tables, appended with the _CLSTRS postfix to protect against collisions
     * with other tables in DB.
     *
     * @param table The table name to be used by JDBC and Hibernate mapping.
     *
     * @return The table name with a _CLSTRS postfix.
     */
    static String clustersTable(final String table) {
        // For T this gives T_CLSTRS.
        return table + "_CLSTRS";
    }
}
