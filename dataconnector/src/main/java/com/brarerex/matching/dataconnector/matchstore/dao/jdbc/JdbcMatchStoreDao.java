/*
 * Stores matching records in a relational database across three tables: the record table named by
 * the "Table" connection setting, a blocking-key table with "_KEYS" appended to that name and a
 * cluster table with "_CLSTRS" appended. setDataSource must run before anything else, since it
 * builds the row mappers, both table names, the two batch inserters and the transaction template
 * that the other methods rely on. Read methods put column and table names into SQL text, either
 * through StrSubstitutor templates or through the MyBatis SQL builder, and map rows back through
 * the reader mappers. Write methods marshal records and cluster results into column maps and run
 * inserts and deletes inside transactions; duplicate-key failures on insert become
 * MatchStoreTransactionException.
 */
package com.brarerex.matching.dataconnector.matchstore.dao.jdbc;

import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.dataconnector.abstracts.dao.jdbc.JdbcRecordDao;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.KeyMapping;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.brarerex.matching.dataconnector.exceptions.MatchStoreTransactionException;
import com.brarerex.matching.dataconnector.matchstore.mapper.jdbc.JdbcBlockingKeyMapperReader;
import com.brarerex.matching.dataconnector.matchstore.mapper.jdbc.JdbcBlockingKeyMapperWriter;
import com.brarerex.matching.dataconnector.matchstore.mapper.jdbc.JdbcClusterRecordMapper;
import com.brarerex.matching.dataconnector.matchstore.mapper.jdbc.JdbcMatchStoreMapperReader;
import com.brarerex.matching.dataconnector.matchstore.mapper.jdbc.JdbcMatchStoreMapperWriter;
import com.brarerex.matching.dataconnector.matchstore.serializers.RecordSerializer;
import com.zalmeto.logger.LoggerFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.StrSubstitutor;
import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/** Match store DAO. Implements JdbcRecordDao.
 *   Keeps records, their blocking keys and their cluster results
 *   in three tables derived from the configured table name.
 */
public class JdbcMatchStoreDao extends JdbcRecordDao<KeyMapping> {
    /**
     * Names of the ${...} placeholders in the StrSubstitutor templates; each is a key in the
     * params map that supplies the real column name.
     */
    private static final String REC_ID_KEY = "recId";
    private static final String SOURCE_ID_KEY = "sourceId";
    private static final String CLUSTER_ID_KEY = "clusterId";
    /**
     * Debug message shared by every query that returns blocking value and record pairs.
     */
    private static final String DEBUG_MESSAGE = "Executing query on Match Store to retrieve blocking value and record pairs: {}";
    
    private static final Logger logger = LoggerFactory.getLogger(JdbcMatchStoreDao.class);
    
    /**
     * Record table columns returned by getHeaders for any mapping, in the order ID, SOURCE_ID,
     * OBJ.
     */
    private static final List<String> HEADERS = Arrays.asList("ID", "SOURCE_ID", "OBJ");
    /**
     * Columns written by keyStoreInsert; SimpleJdbcInsert looks up each column's value in the
     * marshalled map by column name, so JdbcBlockingKeyMapperWriter must use these names as keys.
     */
    private static final List<String> KEY_STORE_HEADERS = Arrays.asList("ID", "SOURCE_ID",
            "BLOCKING_KEY_TYPE", "BLOCKING_KEY_VALUE");

    /**
     * Row mappers created in setDataSource; the serializing ones share a single RecordSerializer,
     * so reads and writes use the same JSON form for the OBJ column.
     */
    private JdbcClusterRecordMapper jdbcClusterRecordMapper;
    private JdbcBlockingKeyMapperWriter jdbcBlockingKeyMapperWriter;
    private JdbcMatchStoreMapperWriter jdbcMatchStoreMapperWriter;
    private JdbcMatchStoreMapperReader jdbcMatchStoreMapperReader;
    private JdbcBlockingKeyMapperReader jdbcBlockingKeyMapperReader;
    /**
     * Built by the base class from the JDBC URL and data source; every write below runs through
     * it.
     */
    private TransactionTemplate transactionTemplate;
    /**
     * Derived from the root table name in setDataSource; setKeyTablename can replace it later for
     * the queries.
     */
    private String keyTablename;
    /**
     * Bound to the key table name at the moment setDataSource runs, so a later setKeyTablename
     * call does not change where this inserter writes.
     */
    private SimpleJdbcInsert keyStoreInsert;
    private String clusterTableName;
    /**
     * Bound to the cluster table name at setup, in the same way as keyStoreInsert.
     */
    private SimpleJdbcInsert clusterInsert;

    /**
     * Sets the source of data from the Jdbc dataSource
     */
    public void setDataSource(ConnectionConfiguration matchStoreDataSourceConfiguration) {
        // The base class builds the pooled DataSource from the raw connection settings map.
        DataSource dataSource = super.generateJdbcDataSource(matchStoreDataSourceConfiguration.getConnectionSettings());
        // A fresh Jackson ObjectMapper wrapped in one serializer, which is passed to both reader
        // mappers and to the record writer.
        RecordSerializer serializer = new RecordSerializer(new ObjectMapper());
        this.jdbcMatchStoreMapperReader = new JdbcMatchStoreMapperReader(serializer);
        this.jdbcBlockingKeyMapperReader = new JdbcBlockingKeyMapperReader(serializer);
        this.jdbcMatchStoreMapperWriter = new JdbcMatchStoreMapperWriter(serializer);
        this.jdbcBlockingKeyMapperWriter = new JdbcBlockingKeyMapperWriter();
        this.jdbcClusterRecordMapper = new JdbcClusterRecordMapper();
        // The "Table" setting is the root name for all three tables; for example "MATCH" gives
        // MATCH, MATCH_KEYS and MATCH_CLSTRS.
        final String rootTable = matchStoreDataSourceConfiguration.getConnectionSettings().get("Table");
        // The JDBC URL is read here only to build the transaction template at the end of this
        // method.
        final String url = matchStoreDataSourceConfiguration.getConnectionSettings().get("JdbcUrl");
        this.keyTablename = rootTable + "_KEYS";
        this.clusterTableName = rootTable + "_CLSTRS";
        
        // Only the four listed columns take part in the insert, and any other entries in the maps
        // are ignored.
        this.keyStoreInsert = new SimpleJdbcInsert(dataSource)
            .usingColumns(KEY_STORE_HEADERS.toArray(new String[KEY_STORE_HEADERS.size()]))
            .withTableName(this.keyTablename);
        
        // Cluster rows link a record (ID, SOURCE_ID) to a CLUSTER_ID and a MATCH_SCORE;
        // toClusterInsertParams produces maps with exactly these keys.
        this.clusterInsert = new SimpleJdbcInsert(dataSource)
            .usingColumns(
                    "ID",
                    "SOURCE_ID",
                    "CLUSTER_ID",
                    "MATCH_SCORE")
            .withTableName(this.clusterTableName);

        // Passes the data source and configuration to the base class, which then supplies
        // getTableName, getInsert and getNamedJdbcTemplate to the methods below.
        super.setDataSource(new KeyMapping(matchStoreDataSourceConfiguration.getSourceId()), dataSource, matchStoreDataSourceConfiguration, null);
        // Runs after the base class setup, so the template wraps the same data source that the
        // inserters and queries use.
        this.transactionTemplate = super.buildTransactionTemplate(url, dataSource);
    }

    /**
     * Returns an {@link Iterator} that iterates over {@link ClusterRecord}s.
     * 
     * @return An {@link Iterator}
     */
    public Iterator<ClusterRecord> getIterator() {
        // The comma join with the ID and SOURCE_ID equality is an inner join, so only records that
        // already have a cluster row are returned.
        final String template = "SELECT T1.${recId}, T1.${sourceId}, T2.${clusterId}, T2.${matchScore} FROM ${table} T1, ${clusterTable} T2 WHERE T1.${recId} = T2.${recId} AND T1.${sourceId} = T2.${sourceId};";
        Map<String, Object> params = new HashMap<>();
        params.put(REC_ID_KEY, "ID");
        params.put(SOURCE_ID_KEY, "SOURCE_ID");
        params.put(CLUSTER_ID_KEY, "CLUSTER_ID");
        params.put("matchScore", "MATCH_SCORE");
        params.put("table", getTableName());
        params.put("clusterTable", getClusterTableName());
        // Each ${name} is replaced by its value from params; for example ${clusterTable} becomes
        // the table name that ends in _CLSTRS.
        String query = StrSubstitutor.replace(template, params);
        logger.debug("Executing query on Match Store to retrieve records: {}", query);
        // Each row is turned into a ClusterRecord by jdbcClusterRecordMapper.
        return getNamedJdbcTemplate().queryIterator(query, jdbcClusterRecordMapper);
    }
    
    /**
     * Returns an {@link Iterator} that iterates over pairs of blocking value and
     * {@link Record} for a specific blocking key type, ordered by blocking value.
     * 
     * @param blockingKeyType the blocking key type
     * 
     * @return An {@link Iterator}
     */
    public Iterator<Pair<String, Record>> getIterator(Integer blockingKeyType) {
        // Starts from the key table, so each key row of the given type gives one result row, and a
        // record with two values of that type appears twice. The left joins keep key rows that
        // have no record or no cluster row, leaving those columns null. Ordering by value puts
        // equal blocking values next to each other.
        final String template = "SELECT T1.${recId}, T1.${sourceId}, T1.${object}, T3.${clusterId}, T2.${keyValue} FROM ${keyStore} T2 "
            + " LEFT OUTER JOIN ${matchStore} T1 ON T1.${recId} = T2.${recId} AND T1.${sourceId} = T2.${sourceId}"
            + " LEFT OUTER JOIN ${clusterStore} T3 ON T2.${recId} = T3.${recId} AND T2.${sourceId} = T3.${sourceId}"
            + " WHERE T2.${keyType} = ${keyParam} ORDER BY ${keyValue};";
        Map<String, Object> params = new HashMap<>();
        params.put(REC_ID_KEY, "ID");
        params.put(SOURCE_ID_KEY, "SOURCE_ID");
        params.put("object", "OBJ");
        params.put(CLUSTER_ID_KEY, "CLUSTER_ID");
        params.put("keyValue", "BLOCKING_KEY_VALUE");
        params.put("keyType", "BLOCKING_KEY_TYPE");
        // The type is written into the SQL text as its string form; for example 3 gives
        // "T2.BLOCKING_KEY_TYPE = 3".
        params.put("keyParam", blockingKeyType);
        params.put("matchStore", getTableName());
        params.put("keyStore", getKeyTablename());
        params.put("clusterStore", getClusterTableName());
        String query = StrSubstitutor.replace(template, params);
        logger.debug(DEBUG_MESSAGE, query);
        // jdbcBlockingKeyMapperReader turns each row into a pair of the blocking value and the
        // record.
        return getNamedJdbcTemplate().queryIterator(query, jdbcBlockingKeyMapperReader);
    }

    /**
     * Returns an {@link Iterator} that iterates over all {@link Record}s that are not blocked.
     * 
     * @return An {@link Iterator}
     */
    public Iterator<Record> getNonBlockedRecordsIterator() {
        // Anti-join: the left join to the key table followed by the IS NULL test keeps only
        // records with no blocking key row of any type. The cluster join is also outer, so records
        // without a cluster still come back, with a null cluster id.
        final String template = "SELECT T1.${sourceId}, T1.${recId}, T1.${object}, T3.${clusterId} FROM ${matchStore} T1"
            + " LEFT OUTER JOIN ${keyStore} T2 ON T1.${sourceId} = T2.${sourceId} AND T1.${recId} = T2.${recId}"
            + " LEFT OUTER JOIN ${clusterStore} T3 ON T1.${recId} = T3.${recId} AND T1.${sourceId} = T3.${sourceId}"
            + " WHERE (T2.${recId} IS NULL)";

        Map<String, Object> params = new HashMap<>();
        params.put(SOURCE_ID_KEY, "SOURCE_ID");
        params.put(REC_ID_KEY, "ID");
        params.put("object", "OBJ");
        params.put(CLUSTER_ID_KEY, "CLUSTER_ID");
        params.put("matchStore", getTableName());
        params.put("keyStore", getKeyTablename());
        params.put("clusterStore", getClusterTableName());
        String query = StrSubstitutor.replace(template, params);
        // Rows are mapped by jdbcMatchStoreMapperReader, which the cluster query below also uses.
        return getNamedJdbcTemplate().queryIterator(query, jdbcMatchStoreMapperReader);
    }

    /**
     * Returns a {@link Collection} of {@link Record}s with the same
     * cluster ID as the one provided.
     * 
     * @param clusterId        The ID of a cluster
     * 
     * @return A {@link Collection} of {@link Record}
     */
    public Collection<Record> getByClusterId(final Integer clusterId) {
        // ID and SOURCE_ID exist in both joined tables, so they are qualified with the record
        // table name; CLUSTER_ID and OBJ are left bare.
        String qualifiedRECID = new StringBuilder().append(getTableName()).append(".").append("ID").toString();
        String qualifiedSOURCEID = new StringBuilder().append(getTableName()).append(".").append("SOURCE_ID").toString();
        // Starts from the cluster table and inner-joins the record table, so only clustered
        // records can match. With record table M the JOIN reads "M ON M_CLSTRS.ID=M.ID AND
        // M_CLSTRS.SOURCE_ID=M.SOURCE_ID".
        String query = new SQL()
            .SELECT(qualifiedRECID, qualifiedSOURCEID, "CLUSTER_ID", "OBJ")
            .FROM(clusterTableName)
            .JOIN(String.format("%1$s ON %2$s.%3$s=%1$s.%3$s AND %2$s.%4$s=%1$s.%4$s",
                getTableName(),
                clusterTableName,
                "ID",
                "SOURCE_ID"))
            .WHERE(String.format("%s = %d", "CLUSTER_ID", clusterId))
            .toString();
        
        logger.debug("Executing query on Match Store to retrieve records in a cluster: {}", query); 
        return getNamedJdbcTemplate().query(query, jdbcMatchStoreMapperReader);
    }

    /**
     * Returns a {@link Record} with the same record id and source id as the one provided.
     * 
     * @param recordId        The ID of a record
     * 
     * @return A {@link Record}
     */
    public Record getByRecordId(RecordId recordId) {
        // Qualified names avoid ambiguous column references, as in getByClusterId.
        String qualifiedRECID = new StringBuilder().append(getTableName()).append(".").append("ID").toString();
        String qualifiedSOURCEID = new StringBuilder().append(getTableName()).append(".").append("SOURCE_ID").toString();
        // Uses the same inner join as getByClusterId, so a record with no cluster row is never
        // found here.
        String query = new SQL()
                .SELECT(qualifiedRECID, qualifiedSOURCEID, "CLUSTER_ID", "OBJ")
                .FROM(clusterTableName)
                .JOIN(String.format("%1$s ON %2$s.%3$s=%1$s.%3$s AND %2$s.%4$s=%1$s.%4$s",
                    getTableName(),
                    clusterTableName,
                    "ID",
                    "SOURCE_ID"))
                // single quotes are doubled so the id stays inside the SQL string literal
                .WHERE(String.format("%s = '%s'", qualifiedRECID, String.valueOf(recordId.getRecId()).replace("'", "''")))
                .AND()
                .WHERE(String.format("%s = %d", qualifiedSOURCEID, recordId.getSource()))
                .toString();
        
        logger.debug("Executing query on Match Store to retrieve record for a record id: {}", query); 
        // Several cluster rows for one record would give several results; only the first one is
        // returned.
        List<Record> results = getNamedJdbcTemplate().query(query, jdbcMatchStoreMapperReader);
        if (results != null && !results.isEmpty()) {
            return results.get(0);
        }
        // Returned when no clustered record matches the id.
        return null;
    }
    
    /**
    * Returns a {@link Collection} of {@link Record}s which match the provided
    * blockingKeyType and blockingKeyValue.
    * 
    * @param blockingKeyType  The blocking key type
    * @param blockingKeyValue The blocking value
    * 
    * @return A {@link Collection} of {@link Record}
    */
    public Collection<Record> getRecordsMatchingKey(Integer blockingKeyType, String blockingKeyValue) {
        // The WHERE tests on T2's id, source, type and value drop every row in which the key join
        // found nothing, so only records that carry the given key come back; T3 stays optional, so
        // unclustered records still appear.
        String query = new SQL()
                .SELECT("T1.ID",
                        "T1.SOURCE_ID",
                        "OBJ", "CLUSTER_ID",
                        "BLOCKING_KEY_VALUE")
                .FROM(getTableName() + " T1")
                .LEFT_OUTER_JOIN(getKeyTablename() + " T2 ON T1." + "SOURCE_ID"
                        + " = T2." + "SOURCE_ID" + " AND T1."
                        + "ID" + " = T2." + "ID")
                .LEFT_OUTER_JOIN(getClusterTableName() + " T3 ON T2." + "ID"
                        + " = T3." + "ID" + " AND T2."
                        + "SOURCE_ID" + " = T3." + "SOURCE_ID")
                .WHERE(String.format("T1.%1$s = T2.%1$s", "ID"))
                .AND()
                .WHERE(String.format("T1.%1$s = T2.%1$s", "SOURCE_ID"))
                .AND()
                .WHERE(String.format("T2.%s = %s", "BLOCKING_KEY_TYPE", blockingKeyType))
                .AND()
                // single quotes are doubled so the value stays inside the SQL string literal
                .WHERE(String.format("T2.%s = '%s'", "BLOCKING_KEY_VALUE", String.valueOf(blockingKeyValue).replace("'", "''")))
                .ORDER_BY("ID")
                .toString();
        logger.debug(DEBUG_MESSAGE, query);
        // Each result pair holds the blocking value and the record; only the record is kept.
        Iterator<Pair<String, Record>> results = getNamedJdbcTemplate().queryIterator(query, jdbcBlockingKeyMapperReader);
        Collection<Record> records = new ArrayList<>();
        // The null check guards the copy, so the method returns an empty collection rather than
        // null.
        if (results != null) {
            results.forEachRemaining(result -> records.add(result.getRight()));
        }
        return records;
    }

    /**
     * Returns a {@link Collection} of {@link Record}s which match the provided
     * recordId.
     * 
     * @param recordId  A {@link RecordId}
     * 
     * @return A {@link Collection} of {@link Record}
     */
    public Collection<Record> getRecordsMatchingRecordId(RecordId recordId) {
        // M1 rows are the results, K1 supplies the blocking value column, and M2 stands for the
        // given record, matched on its id and source and on sharing M1's CLUSTER_ID. K1 is joined
        // to M1 on ID only, so a record with n key rows appears n times.
        String query = new SQL()
                .SELECT("M1.ID",
                        "M1.SOURCE_ID",
                        "M1.OBJ",
                        "M1.CLUSTER_ID",
                        "K1.BLOCKING_KEY_VALUE")
                .FROM(getTableName() + " M1", getKeyTablename() + " K1")
                .INNER_JOIN(getTableName() + " M2", " ON M1.CLUSTER_ID", " = M2.CLUSTER_ID", " AND M2.ID",
                        // single quotes are doubled so the id stays inside the SQL string literal
                        " = '" + String.valueOf(recordId.getRecId()).replace("'", "''") + "'", " AND M2.SOURCE_ID", " = " + Integer.toString(recordId.getSource()))
                .WHERE(String.format("M1.%1$s = K1.%1$s", "ID"))
                .ORDER_BY("ID").toString();
        logger.debug(DEBUG_MESSAGE, query);
        // Rows are read as pairs and only the record half is kept, as in getRecordsMatchingKey.
        Iterator<Pair<String, Record>> results = getNamedJdbcTemplate().queryIterator(query, jdbcBlockingKeyMapperReader);
        Collection<Record> records = new ArrayList<>();
        if (results != null) {
            results.forEachRemaining(result -> records.add(result.getRight()));
        }
        return records;
    }

    /**
     * Returns a List of Integers that represent the number of {@link Record}s that
     * belong to each blocking value.
     * 
     * @param blockingKeyType The blocking key type
     * 
     * @return A List of integers counting the number of records associated with
     *         each blocking value
     */
    public List<Integer> getBlockSizes(Integer blockingKeyType) {
        // One count for each distinct value of the given type, in ascending order; for example
        // values A with 3 rows and B with 1 row give [1, 3]. The values themselves are not
        // returned.
        String query = new SQL().SELECT("COUNT(*) AS COUNT").FROM(getKeyTablename())
                .WHERE(String.format("%s = %s", "BLOCKING_KEY_TYPE", blockingKeyType))
                .GROUP_BY("BLOCKING_KEY_VALUE")
                .ORDER_BY("COUNT").toString();
        logger.debug("Executing query on Match Store to retrieve number of records for each blocking value: {}", query);
        try {
            return getNamedJdbcTemplate().queryForList(query, new HashMap<>(), Integer.class);
        } catch (DataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the highest cluster ID value for {@link Record}s in the cluster
     * store.
     * 
     * @return An integer value of the highest assigned cluster ID value
     */
    public Integer getHighestClusterId() {
        // MAX over the cluster table; for example cluster ids 1, 4 and 7 give 7.
        String query = new SQL()
                .SELECT("MAX(CLUSTER_ID)")
                .FROM(getClusterTableName())
                .toString();

        try {
            Integer result = getNamedJdbcTemplate().queryForObject(query, Collections.emptyMap(), Integer.class);
            // MAX returns null on an empty table, which is mapped to 0.
            return result != null ? result : 0;
        } catch (DataAccessException e) {
            logger.error("Unable to find highest cluster ID", e);
            // A query failure is logged and also gives 0, the same result as an empty table.
            return 0;
        }
    }

    /**
     * The whole stream is collected into a list before the insert, so an empty stream is rejected
     * by putBatch.
     */
    public void putStream(Stream<Record> records) {
        logger.trace("putStream()");
        if (records == null) {
            throw new IllegalArgumentException("Cannot put null stream.");
        }
        this.putBatch(records.collect(Collectors.toList()));
    }

    public void putBatch(Collection<Record> records) {
        logger.debug("putBatch({})", records);
        if (records == null) {
            throw new IllegalArgumentException("Cannot put null batch.");
        }
        if (records.isEmpty()) {
            throw new IllegalArgumentException("Cannot put empty batch.");
        }

        // One row map per record for the record table.
        List<Map<String, Object>> matchRecords = records.stream().map(jdbcMatchStoreMapperWriter::marshal)
                .collect(Collectors.toList());
        // flatMap joins the key rows of all records; a record with three blocking keys adds three
        // maps.
        List<Map<String, Object>> blockingKeys = records.stream()
                .flatMap(k -> jdbcBlockingKeyMapperWriter.marshal(k).stream()).collect(Collectors.toList());
        // executeBatch takes arrays of maps, so both lists are converted here.
        Map<String, ?>[] arrayMatchRecords = matchRecords.toArray(new Map[0]);
        Map<String, ?>[] arrayBlockingKeys = blockingKeys.toArray(new Map[0]);
        try {
            transactionTemplate.execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(TransactionStatus status)  {
                    // Key rows go in after their record rows and in the same transaction, so a
                    // failure in either batch rolls back both.
                    if (arrayMatchRecords.length > 0) {
                        getInsert().executeBatch(arrayMatchRecords);
                        if (arrayBlockingKeys.length > 0) {
                            getKeyStoreInsert().executeBatch(arrayBlockingKeys);
                        }
                    }
                }
            });
        } catch (DuplicateKeyException e) {
            // Duplicates are counted only within this batch; for example ids a, a, b report {a},
            // and a clash with an already stored row reports an empty set.
            Map<RecordId, Long> recordCount = records.stream().collect(Collectors.groupingBy(Record::getId, Collectors.counting()));
            Set<RecordId> duplicatedRecordIds = recordCount.entrySet().stream().filter(r -> r.getValue() > 1).map(Map.Entry::getKey).collect(Collectors.toSet());
            String errorMessage = String.format("Non-unique ID value found in source table (all input IDs must be unique per source). %1$s",
                duplicatedRecordIds);
            logger.error(errorMessage, e);
            throw new MatchStoreTransactionException(errorMessage);
        }
    }

    public void putRecord(Record record) {
        logger.debug("putRecord({})", record);
        // Key maps are built before the transaction opens, so a marshalling failure writes
        // nothing.
        final List<Map<String, Object>> blockingKeys = jdbcBlockingKeyMapperWriter.marshal(record);
        try {
            transactionTemplate.execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(TransactionStatus status)  {
                    // The record row is inserted before its key rows, as in putBatch.
                    getInsert().execute(jdbcMatchStoreMapperWriter.marshal(record));
                    if (!blockingKeys.isEmpty()) {
                        getKeyStoreInsert().executeBatch(blockingKeys.toArray(new Map[0]));
                    }
                }
            });
        } catch (DuplicateKeyException e) {
            String errorMessage = String.format("Non-unique ID value found in source table (all input IDs must be unique per source). %1$s",
                    record.getId());
            logger.error(errorMessage, e);
            throw new MatchStoreTransactionException(errorMessage);
        }
    }

    /**
     * Unlike putRecord, a duplicate key here is not turned into MatchStoreTransactionException.
     */
    public void replaceRecord(final Record record) {
        logger.debug("replaceRecord({})", record);
        if (record == null) {
            throw new IllegalArgumentException("Record cannot be null.");
        }
        final List<Map<String, Object>> blockingKeys = jdbcBlockingKeyMapperWriter.marshal(record);

        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status)  {
                // The delete runs first and inside the same callback, so the new row does not
                // clash with the old one on ID and SOURCE_ID, and the delete and insert succeed or
                // fail together.
                removeRecordAndBlockingKeys(record);
                getInsert().execute(jdbcMatchStoreMapperWriter.marshal(record));
                if (!blockingKeys.isEmpty()) {
                    getKeyStoreInsert().executeBatch(blockingKeys.toArray(new Map[0]));
                }
            }
        });
    }

    /**
     * Deletes the row in the record table whose ID and SOURCE_ID match the record's id.
     */
    public void removeRecordAndBlockingKeys(Record record) {
        if (record == null) {
            throw new IllegalArgumentException("Cannot remove Record(s) on null Record.");
        }

        // Named parameters bind the id and source as values, so neither is spliced into the SQL
        // text.
        final String sqlRecord = new SQL()
                .DELETE_FROM(getTableName())
                .WHERE("ID = :id")
                .AND()
                .WHERE("SOURCE_ID = :source_id")
                .toString();

        final Map<String, Object> params = new HashMap<>();
        params.put("id", record.getId().getRecId());
        params.put("source_id", record.getId().getSource());

        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                getNamedJdbcTemplate().update(sqlRecord, params);
            }
        });

    }

    /**
     * Checks for null before wrapping the record into a one-element list, because
     * setClusterResults only tests the collection.
     */
    public void setClusterResult(ClusterRecord clusterRecord) {
        logger.trace("Set clustering results on the cluster record ({})", clusterRecord);
        if (clusterRecord == null) {
            throw new IllegalArgumentException("Cannot update null cluster record.");
        }
        setClusterResults(Collections.singletonList(clusterRecord));
    }

    /**
     * Only inserts cluster rows; updateClusterResults deletes the existing rows first.
     */
    public void setClusterResults(final Collection<ClusterRecord> clusterRecords) {
        if (clusterRecords == null || clusterRecords.isEmpty()) {
            throw new IllegalArgumentException("Cannot update record with null or empty record collection.");
        }
        // Parameter maps are built before the transaction opens.
        final Map<String, ?>[] arrayClusters = toClusterInsertParams(clusterRecords);
        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                clusterInsert.executeBatch(arrayClusters);
            }
        });
    }

    /**
     * Lists records with no cluster row, ordered by ID; because the join found nothing, CLUSTER_ID
     * and MATCH_SCORE are null in every row.
     */
    public Iterator<ClusterRecord> getUniqueClusterIterator() {
        String selectUnique = new SQL()
                .SELECT(String.format("T1.%1$s, T1.%2$s, T2.%3$s, T2.%4$s",
                        "ID",
                        "SOURCE_ID",
                        "CLUSTER_ID",
                        "MATCH_SCORE"))
                .FROM(String.format("%1$s T1", getTableName()))
                .LEFT_OUTER_JOIN(String.format("%1$s T2 ON T1.%2$s = T2.%2$s AND T1.%3$s = T2.%3$s", getClusterTableName(),
                        "ID", "SOURCE_ID"))
                .WHERE(String.format("T2.%1$s IS NULL", "CLUSTER_ID"))
                .ORDER_BY(String.format("T1.%1$s", "ID"))
                .toString();
        return getNamedJdbcTemplate().queryIterator(selectUnique, jdbcClusterRecordMapper);
    }

    /**
     * Overwrites cluster results: each record's old cluster row is deleted, then a new one is
     * inserted, in one transaction. For example, record (r1, 2) moving from cluster 5 to 9 loses
     * its row for 5 and gains one for 9.
     */
    public void updateClusterResults(final Collection<ClusterRecord> clusterRecords) {
        final String sqlDelete = new SQL()
                .DELETE_FROM(getClusterTableName())
                .WHERE("ID = :id")
                .AND()
                .WHERE("SOURCE_ID = :source_id")
                .toString();

        // One parameter map per cluster record, giving one delete statement per record in the
        // batch.
        final Map<String, ?>[] deleteParams = clusterRecords.stream().map(cr -> {
            final HashMap<String, Object> p = new HashMap<>();
            p.put("id", cr.getRecordId().getRecId());
            p.put("source_id", cr.getRecordId().getSource());
            return p;
        }).toArray(Map[]::new);

        final Map<String, ?>[] insertParams = toClusterInsertParams(clusterRecords);

        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // The deletes must run before the inserts so that the new rows do not meet the old
                // ones.
                getNamedJdbcTemplate().batchUpdate(sqlDelete, deleteParams);
                clusterInsert.executeBatch(insertParams);
            }
        });
    }

    /**
     * Deletes every row of the record table; the key and cluster tables are left as they are.
     */
    public void cleanup() {
        final String query = new SQL()
                .DELETE_FROM(getTableName())
                .toString();
        // The DELETE has no placeholders, so the parameter map stays empty.
        final Map<String, Object> params = new HashMap<>();

        try{
            transactionTemplate.execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    getNamedJdbcTemplate().update(query, params);
                }
            });
        } catch (ConfigurationException e){
            // Only ConfigurationException is caught and logged at debug level; other exceptions
            // from the delete propagate.
            logger.debug("Error deleting from schema", e);
        }

    }

    /**
     * Accepts any set of fields.
     */
    @Override
    public boolean validateDataSourceFields(Set<String> fields) {
        return true;
    }

    private SimpleJdbcInsert getKeyStoreInsert() {
        return keyStoreInsert;
    }
    
    /**
     * Returns the name of the blocking key table the dao queries.
     * 
     * @return A String table name
     */
    private String getKeyTablename() {
        return keyTablename;
    }
    
    private String getClusterTableName() { return clusterTableName; }

    /**
     * Changes the key table for queries built after this call; keyStoreInsert keeps the name it
     * was given in setDataSource.
     */
    public void setKeyTablename(String keyTablename) {
        this.keyTablename = keyTablename;
    }

    /**
     * Changes the cluster table for queries only; clusterInsert keeps the name it was given in
     * setDataSource.
     */
    public void setClusterTableName(String clusterTableName) {
        this.clusterTableName = clusterTableName;
    }

    /**
     * The same three record table columns are used whatever the mapping.
     */
    @Override
    protected List<String> getHeaders(KeyMapping mapping) {
        return HEADERS;
    }

    /**
     * Map keys match the clusterInsert columns. MATCH_SCORE stores the ordinal of the match level,
     * so reordering that enum's constants changes what the stored scores mean.
     */
    private static Map<String, ?>[] toClusterInsertParams(Collection<ClusterRecord> clusterRecords) {
        return clusterRecords.stream().map(clusterRecord -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("SOURCE_ID", clusterRecord.getRecordId().getSource());
            map.put("ID", clusterRecord.getRecordId().getRecId());
            map.put("CLUSTER_ID", clusterRecord.getClusterId());
            map.put("MATCH_SCORE", clusterRecord.getMatchLevel().ordinal());
            return map;
        }).toArray(Map[]::new);
    }
}
