package com.brarerex.matching.dataconnector.writer.dao.jdbc;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.dataconnector.abstracts.dao.jdbc.JdbcRecordDao;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputIdMapping;
import com.brarerex.matching.dataconnector.configuration.data.OutputMapping;
import com.brarerex.matching.dataconnector.utils.jdbc.JdbcMetaDataRetriever;
import com.brarerex.matching.dataconnector.writer.mapper.jdbc.JdbcRecordMapperWriter;
import com.zalmeto.logger.LoggerFactory;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * DAO implementation for the given set of JDBC data source configurations.
 *
 * {@link JdbcRecordWriterDao#initialise(OutputConfiguration)} must be called before using
 * the class methods to ensure the configurations are provided to instantiate the connection to the specified JDBC
 * data source; otherwise, a {@link NullPointerException} can be expected by these methods.
 */
public class JdbcRecordWriterDao extends JdbcRecordDao<List<OutputMapping>> implements JdbcMetaDataRetriever {

    private static final Logger logger = LoggerFactory.getLogger(JdbcRecordWriterDao.class);
    private JdbcRecordMapperWriter recordMapper;
    private TransactionTemplate transactionTemplate;

    /**
     * Initialise DAO with the configuration for every data sources to be written to.
     *
     * @param outputConfiguration {@link OutputConfiguration} object retrieved from the configuration file
     *                                 for every dataSources to be transferred.
     */
    public void initialise(final OutputConfiguration outputConfiguration) {

        if (outputConfiguration == null) {
            throw new IllegalArgumentException("Output Data Source Configuration must be provided.");
        }

        final List<OutputMapping> mapping = outputConfiguration.getOutputMappings();
        // Output fields of the id mappings, in configured order. The list stays empty when no id
        // mappings exist.
        final ArrayList<String> keys = new ArrayList<>();
        final List<OutputIdMapping> outputKeyMappings = outputConfiguration.getOutputIdMappings();
        if((outputKeyMappings != null) && !outputKeyMappings.isEmpty()){
            outputKeyMappings.forEach(key -> keys.add(key.getOutputField()));
        }

        // One DataSource serves the insert setup, the metadata lookup and the transaction
        // template.
        final DataSource dataSource = generateJdbcDataSource(outputConfiguration.getConnectionConfiguration().getConnectionSettings());
        super.setDataSource(mapping, dataSource, outputConfiguration.getConnectionConfiguration(), keys);
        final String tableName = outputConfiguration.getConnectionConfiguration().getConnectionSettings().get("Table");
        final String jdbcUrl = outputConfiguration.getConnectionConfiguration().getConnectionSettings().get("JdbcUrl");
        // Column types are read once, here. The mapper keeps using them for the life of this
        // instance.
        final Map<String, JDBCType> targetDataTypes = getDataTypes(tableName, dataSource);

        recordMapper = new JdbcRecordMapperWriter(outputConfiguration, targetDataTypes);
        // Built from the same DataSource so that transactions cover the connections used for the
        // inserts.
        transactionTemplate = super.buildTransactionTemplate(jdbcUrl, dataSource);
    }

    /**
     * Performs the insert statement operation on the jdbc {@link DataSource} using a {@link List} retrieved from the
     * provided {@code recordStream} parameter.
     *
     * @param recordStream stream of records that will be inserted into the jdbc dataSource.
     */
    public void putStream(final Stream<OutputRecord> recordStream) {
        logger.trace("JdbcRecordWriterDao.putStream()");

        // Checked before any transaction is started.
        if (recordStream == null) {
            throw new IllegalArgumentException("Record stream cannot be null.");
        }

        // The whole stream is collected into memory inside this transaction. putBatch then makes
        // its own execute call nested in this one, and how the two combine depends on the
        // template's propagation setting.
        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus transactionStatus) {
                // This consumes the stream, so a given stream can be written only once.
                putBatch(recordStream.collect(Collectors.toList()));
            }
        });

    }

    /**
     * Performs the batch insert statement operation on the jdbc {@link DataSource}.
     *
     * @param outputRecords batch of OutputRecord objects that will be inserted into the jdbc dataSource.
     */
    public void putBatch(final Collection<OutputRecord> outputRecords) {
        if (outputRecords == null) {
            throw new IllegalArgumentException("Record batch cannot be null.");
        }
        logger.debug("JdbcRecordWriterDao.putBatch({})", outputRecords);

        // Each record is marshalled to a column-to-value map before the transaction begins, so
        // mapping failures start no transaction.
        final List<Map<String, Object>> batchValues = outputRecords.stream()
                .map(recordMapper::marshal)
                .collect(Collectors.toList());

        // A raw Map array is used because generic arrays cannot be created. An empty collection
        // gives an empty array.
        final Map<String, ?>[] array = batchValues.toArray(new Map[0]);
        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus transactionStatus) {
                // All rows of one batch are inserted in a single transaction.
                getInsert().executeBatch(array);
            }
        });

    }

    /**
     * Performs the insert statement operation on the jdbc {@link DataSource}.
     *
     * @param record OutputRecord object that will be inserted into the jdbc dataSource.
     */
    public void putRecord(final OutputRecord record) {
        if (record == null) {
            throw new IllegalArgumentException("Record cannot be null.");
        }
        logger.debug("JdbcRecordWriterDao.putRecord({})", record);

        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus transactionStatus) {
                // Each record gets its own transaction.
                getInsert().execute(recordMapper.marshal(record));
            }
        });

    }

    @Override
    protected List<String> getHeaders(final List<OutputMapping> outputMappings){
          // Quoting keeps each field name as written, including case, so Name becomes "Name".
          return outputMappings.stream()
                    .map(OutputMapping::getOutputField)
                    // Enclose each field name with double quotes
                    .map(s -> "\"" + s + "\"")
                    .collect(Collectors.toList());
    }
}
