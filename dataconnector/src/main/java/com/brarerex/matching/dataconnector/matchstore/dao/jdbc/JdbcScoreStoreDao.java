/*
 * Stores and reads match scores for pairs of records in a JDBC table whose name is the configured
 * match-store table with "_SCORE_PAIRS" appended. Each row holds a left record (REC_ID_1,
 * SOURCE_ID_1), an optional right record (REC_ID_2, SOURCE_ID_2; both null for a single-record
 * row) and MATCH_SCORE. setDataSource must run first, because it builds the data source and the
 * serializable transaction template that putPair, removePairs and cleanup use. putPair reads the
 * existing row through getPair inside that transaction, then inserts or updates, and retries on
 * concurrency failures. The row mappers are created on first use and shared by every query.
 */
package com.brarerex.matching.dataconnector.matchstore.dao.jdbc;

import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.dataconnector.abstracts.dao.jdbc.JdbcRecordDao;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.jdbc.JdbcConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.KeyMapping;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.brarerex.matching.dataconnector.matchstore.factories.JdbcSchemaUtil;
import com.brarerex.matching.dataconnector.matchstore.mapper.jdbc.JdbcScoreStoreMapperReader;
import com.brarerex.matching.dataconnector.matchstore.mapper.jdbc.JdbcScoreStoreMapperWriter;
import com.zalmeto.exception.SanitisedRuntimeException;
import com.zalmeto.logger.LoggerFactory;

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

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.springframework.dao.ConcurrencyFailureException;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * JDBC-backed store of score pairs.
 */
public class JdbcScoreStoreDao extends JdbcRecordDao<KeyMapping>{

  /**
   * Suffixes joined to a column name to bind it to the id_1 and source_id_1 entries that each
   * caller puts in its parameter map.
   */
  private static final String ID_FORMAT = " = :id_1";
  private static final String SOURCE_ID_FORMAT = " = :source_id_1";

  private static final Logger logger = LoggerFactory.getLogger(JdbcScoreStoreDao.class);

  /**
   * Fixed column order for this table, returned by getHeaders for any mapping.
   */
  private static final List<String> SCORE_STORE_HEADERS = Arrays.asList("REC_ID_1", "REC_ID_2",
      "SOURCE_ID_1", "SOURCE_ID_2", "MATCH_SCORE");

  private static final String COLUMN_IS_NULL = "%s is null";

  private JdbcScoreStoreMapperWriter jdbcScoreStoreMapperWriter;
  private JdbcScoreStoreMapperReader jdbcScoreStoreMapperReader;
  /**
   * Stays null until setDataSource runs, so the transactional methods fail if they are called
   * before it.
   */
  private TransactionTemplate transactionTemplate;

  public void setDataSource(ConnectionConfiguration matchStoreDataSourceConfiguration)
  {
    // The settings are copied, so renaming "Table" does not change the caller's configuration; for
    // example, "MATCHES" becomes "MATCHES_SCORE_PAIRS".
    Map<String, String> connectionSettings = new HashMap<>(matchStoreDataSourceConfiguration.getConnectionSettings());

    String baseTableName = connectionSettings.get("Table");
    connectionSettings.put("Table", baseTableName + "_SCORE_PAIRS");

    Integer sourceId = matchStoreDataSourceConfiguration.getSourceId();
    ConnectionConfiguration scoreStoreDataSourceConfiguration = new JdbcConnectionConfiguration(sourceId, connectionSettings);

    DataSource dataSource = super.generateJdbcDataSource(scoreStoreDataSourceConfiguration.getConnectionSettings());

    super.setDataSource(new KeyMapping(scoreStoreDataSourceConfiguration.getSourceId()), dataSource, scoreStoreDataSourceConfiguration, null);

    String url = scoreStoreDataSourceConfiguration.getConnectionSettings().get("JdbcUrl");
    transactionTemplate = super.buildTransactionTemplate(url, dataSource);
    
    // Serializable isolation makes putPair's read-then-write act as one step; a clashing
    // concurrent transaction can be rejected instead, and putPair's retry loop catches that.
    transactionTemplate.setIsolationLevel(TransactionDefinition.ISOLATION_SERIALIZABLE);
  }

  /**
   * Looks up the row for left and right, where a null right means the single-record row with a
   * null REC_ID_2. Returns null when no row matches and throws when more than one does; a null
   * left is rejected.
   */
  public ScorePair getPair(RecordId left, RecordId right)
  {
    if( left == null)
    {
      throw new IllegalArgumentException("Left Record Id must be provided.");
    }

    Map<String, Object> params = new HashMap<>();
    params.put("id_1", left.getRecId());
    params.put("source_id_1", left.getSource());

    String query;
    if (right == null)
    {
      query = new SQL().SELECT(String.format("%s, %s, %s", "REC_ID_1", "SOURCE_ID_1", "MATCH_SCORE"))
          .FROM(getTableName())
          .WHERE("REC_ID_1" + ID_FORMAT)
          .AND()
          .WHERE("SOURCE_ID_1" + SOURCE_ID_FORMAT)
          .AND()
          .WHERE(String.format(COLUMN_IS_NULL, "REC_ID_2"))
          .toString();
    }
    else {
      params.put("id_2", right.getRecId());
      params.put("source_id_2", right.getSource());
      query = new SQL().SELECT(String.format("%s, %s, %s, %s, %s", "REC_ID_1", "SOURCE_ID_1", "REC_ID_2", "SOURCE_ID_2", "MATCH_SCORE"))
          .FROM(getTableName())
          .WHERE("REC_ID_1" + ID_FORMAT)
          .AND()
          .WHERE("SOURCE_ID_1" + SOURCE_ID_FORMAT)
          .AND()
          .WHERE("REC_ID_2 = :id_2")
          .AND()
          .WHERE("SOURCE_ID_2 = :source_id_2")
          .toString();
    }
    logger.debug("Executing query on Score Store to retrieve score pair for a pair of record ids: {}", query);

    List<ScorePair> results = getNamedJdbcTemplate().query(query, params, getMapperreader());

    // Only zero or one row is valid; two rows for the same key mean duplicates, and the method
    // reports them rather than picking one.
    if (CollectionUtils.isEmpty(results))
    {
      return null;
    }
    else if (results.size() > 1)
    {
      throw new IllegalArgumentException("Too many results for Score Pair of " + left.toString() + " and " + (right == null ? "null" : right.toString()) + "; rows=" + results.size());
    }

    return results.get(0);
  }

  /**
   * Returns every row as an iterator, ordered by score and then by both ids, so rows with the same
   * score still come in a fixed order.
   */
  public Iterator<ScorePair> getPairs()
  {
    String query = new SQL().SELECT("REC_ID_1", "SOURCE_ID_1", "REC_ID_2", "SOURCE_ID_2", "MATCH_SCORE")
        .FROM(getTableName())
        .ORDER_BY("MATCH_SCORE", "SOURCE_ID_1", "REC_ID_1", "SOURCE_ID_2", "REC_ID_2")
        .toString();
    logger.debug("Executing query on Score Store to retrieve all score pairs: {}", query);

    return getNamedJdbcTemplate().queryIterator(query, getMapperreader());
  }

  /**
   * Runs one query per id and appends the rows where the record appears on either side. A pair
   * whose two records are both in the set is added twice, once for each id; an empty set returns
   * an empty list without querying.
   */
  public List<ScorePair> getPairsForRecords(Set<RecordId> recordIds)
  {
    if (recordIds == null)
    {
      throw new IllegalArgumentException("Collection of ids must be provided.");
    }

    if( recordIds.isEmpty())
    {
      return Collections.emptyList();
    }

    List<ScorePair> results = new ArrayList<>();

    recordIds.forEach(id
        -> {
          Map<String, Object> params = new HashMap<>();
          params.put("rec_id", id.getRecId());
          params.put("source_id", id.getSource());
          // Matches the record on either side of a pair
          String query = new SQL().SELECT("REC_ID_1", "SOURCE_ID_1", "REC_ID_2", "SOURCE_ID_2", "MATCH_SCORE")
              .FROM(getTableName())
              .WHERE("(REC_ID_1 = :rec_id")
              .AND()
              .WHERE("SOURCE_ID_1 = :source_id)")
              .OR()
              .WHERE("(REC_ID_2 is not null" )
              .AND()
              .WHERE("REC_ID_2 = :rec_id" )
              .AND()
              .WHERE("SOURCE_ID_2 = :source_id)" )
              .toString();
          logger.debug("Executing query on Score Store to retrieve score pairs for some record ids: {}", query);
          results.addAll(getNamedJdbcTemplate().query(query, params, getMapperreader()));
        });
    return results;
  }

  /**
   * Writes one pair by inserting it if absent, updating MATCH_SCORE if the stored level differs,
   * or doing nothing if it is the same. Returns 1 once the transaction succeeds.
   */
  public Integer putPair(final ScorePair pair)
  {
    logger.debug("putPair({})", pair);
    Map<String, Object> values = getMapperWriter().marshal(pair);

    String sqlUpdate;
    // A null right targets the single-record row, so its update matches on REC_ID_2 being null and
    // binds no id_2 or source_id_2.
    if (pair.getRight() == null)
    {
      sqlUpdate = new SQL().UPDATE(getTableName())
          .SET("MATCH_SCORE = :match_id")
          .WHERE("REC_ID_1" + ID_FORMAT)
          .AND()
          .WHERE("SOURCE_ID_1" + SOURCE_ID_FORMAT)
          .AND()
          .WHERE("REC_ID_2 is null")
          .toString();
    }
    else
    {
      sqlUpdate = new SQL().UPDATE(getTableName())
          .SET("MATCH_SCORE = :match_id")
          .WHERE("REC_ID_1" + ID_FORMAT)
          .AND()
          .WHERE("SOURCE_ID_1" + SOURCE_ID_FORMAT)
          .AND()
          .WHERE("REC_ID_2 = :id_2")
          .AND()
          .WHERE("SOURCE_ID_2 = :source_id_2")
          .toString();
    }

    Map<String, Object> params = new HashMap<>();
    // The score is stored as the ordinal of the pair's level, not as the level object.
    params.put("match_id", pair.getLevel().ordinal());
    params.put("id_1", pair.getLeft().getRecId());
    params.put("source_id_1", pair.getLeft().getSource());
    if (pair.getRight() != null)
    {
      params.put("id_2", pair.getRight().getRecId());
      params.put("source_id_2", pair.getRight().getSource());
    }

    // Retries the insert-or-update when the transaction fails on a concurrency conflict
    Integer retries = 10;
    // Allows up to 10 attempts. After each failure it waits one second, logs the count that
    // remains (10 down to 1) and decrements it, and the tenth failure throws.
    do
    {
      try
      {
        transactionTemplate.execute( new TransactionCallbackWithoutResult() {
          @Override
          protected void doInTransactionWithoutResult(TransactionStatus transactionStatus)
          {
            // The existing row is read inside the same transaction as the write, so the
            // insert-or-update decision and the write are isolated together. A duplicate-row
            // IllegalArgumentException from getPair is not a concurrency failure and is not
            // retried.
            ScorePair checkPair = getPair(pair.getLeft(), pair.getRight());
            if (checkPair == null)
            {
              getInsert().execute(values);
              logger.warn("Inserted pair: {}", pair);
            }
            else if (checkPair.getLevel() != pair.getLevel())
            {
              getNamedJdbcTemplate().update(sqlUpdate, params);
              logger.warn("Updated pair: {}", pair);
            }
          }
        });
        // Setting the count to zero ends the loop after a success.
        retries = 0;
      }
      catch (ConcurrencyFailureException x)
      {
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          // The interrupt flag is restored and the retry goes on without the full wait.
          Thread.currentThread().interrupt();
          logger.warn("Sleep interrupted.");
        }

        logger.warn("Transaction was deadlocked: retry transaction, retry = {}.  Pair: {}", retries, pair);
        retries--;
        if (retries == 0)
        {
          throw new SanitisedRuntimeException("Unable to write score pair after repeated concurrency failures.", x);
        }
      }
    }while(retries > 0);

    return 1;
  }

  /**
   * Batch-inserts every pair in one call and returns the collection size, not the database's row
   * counts; a null collection is rejected.
   */
  public Integer putPairs(Collection<ScorePair> pairs)
  {
    logger.debug("putPairs({})", pairs);
    if (pairs == null)
    {
      throw new IllegalArgumentException("Cannot put null pairs collection.");
    }

    final List<Map<String, Object>> parameters = pairs.stream()
        .map(getMapperWriter()::marshal)
        .collect(Collectors.toList());
    // The marshalled maps are built once and reused by every retry of the batch.
    final Map<String, ?>[] array = parameters.toArray(new Map[0]);

    Integer retries = 10;
    // Any exception counts as a failure here, with up to 10 attempts and no wait between them; the
    // tenth failure throws.
    do
    {
      try
      {
        getInsert().executeBatch(array);
        retries = 0;
      }
      catch (Exception e)
      {
        logger.warn("Unable to get Jdbc Connection, retries remaining = {}.  Pairs: {}", retries, pairs);
        retries--;
        if (retries == 0)
        {
          throw new SanitisedRuntimeException("Unable to get Jdbc Connection during score pair writing.", e);
        }
      }
    } while(retries > 0);


    return pairs.size();
  }

  /**
   * Deletes the given pairs and returns the total number of rows removed; a null or empty set
   * throws.
   */
  public Integer removePairs(final Set<ScorePair> pairs)
  {
    if( pairs!= null && !pairs.isEmpty())
    {
      final String querySingle = new SQL().DELETE_FROM(getTableName())
          .WHERE("REC_ID_1" + ID_FORMAT)
          .AND()
          .WHERE("SOURCE_ID_1" + SOURCE_ID_FORMAT)
          .AND()
          .WHERE("REC_ID_2 is null")
          .toString();

      final String queryPair = new SQL().DELETE_FROM(getTableName())
          .WHERE("REC_ID_1" + ID_FORMAT)
          .AND()
          .WHERE("SOURCE_ID_1" + SOURCE_ID_FORMAT)
          .AND()
          .WHERE("REC_ID_2 = :id_2")
          .AND()
          .WHERE("SOURCE_ID_2 = :source_id_2")
          .toString();

      // The set is split by whether right is null, because single-record and two-record rows need
      // different WHERE clauses and parameters.
      final Map<String, ?>[] arrayPairs = pairs.stream()
          .filter(p -> p.getRight() != null)
          .map(pair -> {
        final Map<String, Object> source = new HashMap<>();
        source.put("id_1", pair.getLeft().getRecId());
        source.put("source_id_1", pair.getLeft().getSource());
        source.put("id_2", pair.getRight().getRecId());
        source.put("source_id_2", pair.getRight().getSource());
        return source;
      }).toArray(Map[]::new);

      final Map<String, ?>[] arrayPairsSingle = pairs.stream()
          .filter(p -> p.getRight() == null)
          .map(pair -> {
            final Map<String, Object> source = new HashMap<>();
            source.put("id_1", pair.getLeft().getRecId());
            source.put("source_id_1", pair.getLeft().getSource());
            return source;
          })
          .toArray(Map[]::new);

      // Both batches run in one transaction, so either all the deletes commit or none do. For
      // example, one single and two pairs, all present, give 1 + 1 + 1 = 3.
      return transactionTemplate.execute(s -> {
        int result = 0;
        // Skips a batch that has nothing in it.
        if (arrayPairsSingle.length > 0)
        {
          int[] e = getNamedJdbcTemplate().batchUpdate(querySingle, arrayPairsSingle);
          result += Arrays.stream(e).sum();
        }
        if (arrayPairs.length > 0)
        {
          int[] e = getNamedJdbcTemplate().batchUpdate(queryPair, arrayPairs);
          result += Arrays.stream(e).sum();
        }
        return result;
      });

    }
    else
    {
      throw new IllegalArgumentException("Cannot delete from null or empty pairs collection.");
    }
  }

  @Override
  protected List<String> getHeaders(KeyMapping mapping)
  {
    return SCORE_STORE_HEADERS;
  }

  /**
   * Runs each index statement built for this table, one at a time and in list order, against the
   * data source.
   */
  public void indexScores()
  {
    final List<String> createSchemas = JdbcSchemaUtil.createScoreStoreIndexSchema(getTableName());

    createSchemas.forEach(createSchema -> JdbcSchemaUtil.executeScript(getDataSource(), createSchema));
  }

  /**
   * Deletes every row in the table inside a transaction. The parameter map is empty because the
   * statement has no placeholders.
   */
  public void cleanup()
  {
    String query = new SQL().DELETE_FROM(getTableName()).toString();
    Map<String, Object> params = new HashMap<>();

    try
    {
      transactionTemplate.execute( new TransactionCallbackWithoutResult() {
        @Override
        protected void doInTransactionWithoutResult(TransactionStatus transactionStatus)
        {
          JdbcScoreStoreDao.this.getNamedJdbcTemplate().update(query, params);
        }
      });
    }
    catch (ConfigurationException e)
    {
      logger.debug("Error deleting from schema", e);
    }
  }

  /**
   * Creates the writer on first use and reuses it after that.
   */
  private JdbcScoreStoreMapperWriter getMapperWriter()
  {
    if(jdbcScoreStoreMapperWriter == null)
    {
      jdbcScoreStoreMapperWriter = new JdbcScoreStoreMapperWriter();
    }
    return jdbcScoreStoreMapperWriter;
  }

  /**
   * Creates the reader on first use and reuses it for every query.
   */
  private JdbcScoreStoreMapperReader getMapperreader()
  {
    if(jdbcScoreStoreMapperReader == null)
    {
      jdbcScoreStoreMapperReader = new JdbcScoreStoreMapperReader();
    }
    return jdbcScoreStoreMapperReader;
  }

}
