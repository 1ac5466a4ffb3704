/*
 * Reads input records from a JDBC table by building SELECT statements with the MyBatis SQL builder
 * and running them through the named JDBC template inherited from JdbcRecordDao. initialise must
 * run before any query: it registers the data source with the parent, creates both row mappers,
 * and precomputes the key column and the quoted column list that the queries reuse. Lookups by id
 * expect exactly one row and throw RecordNotFoundException when they find none or several. Column
 * names are wrapped in double quotes, and id values have their single quotes doubled before being
 * spliced into the SQL text.
 */
package com.brarerex.matching.dataconnector.reader.dao.jdbc;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.abstracts.dao.jdbc.JdbcRecordDao;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.brarerex.matching.dataconnector.exceptions.RecordNotFoundException;
import com.brarerex.matching.dataconnector.reader.mapper.jdbc.JdbcOutputRecordRowMapper;
import com.brarerex.matching.dataconnector.reader.mapper.jdbc.JdbcRecordMapperReader;
import com.zalmeto.logger.LoggerFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;

/**
 * Returns records from a JDBC data source.
 */
@SuppressWarnings(value =
{ "PMD.LinguisticNaming", "PMD.UseObjectForClearerAPI" })
public class JdbcRecordReaderDao extends JdbcRecordDao<ElementMapping>
{
    // Quote character used both to wrap identifiers and, doubled, to escape quotes inside them.
    private static final String DOUBLE_QUOTE = "\"";
    private static final Logger logger = LoggerFactory.getLogger(JdbcRecordReaderDao.class);
    private JdbcRecordMapperReader recordMapper;
    private JdbcOutputRecordRowMapper outputRecordRowMapper;
    // Unquoted key column name, chosen in initialise; quoted again each time it is placed in a
    // WHERE clause.
    private String pkName;
    // Comma-joined, quoted column list built once in initialise and reused by getIterator and
    // getRecordById.
    private String inputHeaders;

    /**
     * Initialises the reader jdbc dao.
     * @param dataSourceConfiguration the data source configuration
     */
    public void initialise(final DataSourceConfiguration dataSourceConfiguration)
    {
        final ElementMapping mapping =
                new ElementMapping(dataSourceConfiguration.getConnectionConfiguration().getSourceId());
        final DataSource dataSource = generateJdbcDataSource(dataSourceConfiguration.getConnectionConfiguration()
            .getConnectionSettings());
        // The parent receives the ElementMapping built from the source id, not the configuration's
        // element mapping, which goes to the record mapper below.
        super.setDataSource(mapping, dataSource, dataSourceConfiguration.getConnectionConfiguration(), null);
        outputRecordRowMapper = new JdbcOutputRecordRowMapper();
        recordMapper = new JdbcRecordMapperReader(dataSourceConfiguration.getElementMapping());
        // Picks the first mapping entry whose element type is ID; if there is none, pkName becomes
        // the empty string.
        pkName = dataSourceConfiguration.getElementMapping().getElementMaps().entrySet().stream()
            .filter(entry -> entry.getValue().getElementType().equals(ElementType.ID)).findFirst()
            .map(Map.Entry::getKey).orElse("");
        // Example: mapping keys id and name give the text "id","name", in the map's iteration
        // order.
        inputHeaders = dataSourceConfiguration.getElementMapping().getElementMaps().entrySet().stream()
            .map(Map.Entry::getKey).map(JdbcRecordReaderDao::quoteIdentifier).collect(Collectors.joining(","));
    }

    /**
     * Returns an iterator to iterate over the records in the JDBC data source
     * @return An iterator
     */
    public Iterator<Record> getIterator()
    {
        // With the columns above this builds roughly SELECT "id","name" FROM followed by the table
        // name; no WHERE clause, so every row is read.
        final String sql = new SQL().SELECT(inputHeaders).FROM(getTableName()).toString();
        logger.debug("Executing SQL {}", sql);
        // recordMapper converts each row into a Record.
        return getNamedJdbcTemplate().queryIterator(sql, recordMapper);
    }

    /**
     * Gets the output record - the combination of the record and match data
     * @param fields the attributes to get
     * @param recordId the records id
     * @return the output record
     */
    public OutputRecord getOutputRecordById(final Set<String> fields, final String recordId)
    {
        // Only the caller's requested fields are selected, each quoted the same way as
        // inputHeaders.
        final String headers = fields.stream().map(JdbcRecordReaderDao::quoteIdentifier)
            .collect(Collectors.joining(","));
        // Example: id ab'c becomes the condition "id" = 'ab''c', so the quote cannot end the
        // literal early.
        final String sql = new SQL().SELECT(headers).FROM(getTableName()).WHERE(quoteIdentifier(pkName) +
            " = '" + escapeSqlLiteral(recordId) + "'").toString();
        logger.debug("Retrieving record for output with SQL {}", sql);
        final List<OutputRecord> results = getNamedJdbcTemplate().query(sql, outputRecordRowMapper);
        if (results.isEmpty())
        {
            final String errorMessage = "No record found with ID " + recordId;
            throw new RecordNotFoundException(errorMessage);
        }
        else if (results.size() > 1)
        {
            final String errorMessage = String.format(
                "Multiple records found with ID %s, unable to return any result", recordId);
            throw new RecordNotFoundException(errorMessage);
        }
        final OutputRecord result = results.get(0);
        logger.debug("Found record with id '{}'", recordId);
        return result;
    }

    /**
     * Returns a single record in accordance with the record ID.
     * @param recordId the record.
     * @return a record if found
     */
    public Record getRecordById(final String recordId)
    {
        final String sql = new SQL().SELECT(inputHeaders).FROM(getTableName())
            .WHERE(quoteIdentifier(pkName) + " = '" + escapeSqlLiteral(recordId) + "'").toString();
        logger.debug("JdbcRecordReaderDao.getRecordById() using SQL {}", sql);
        // Uses the same mapper as getIterator, so a single lookup yields the same Record shape as
        // a full scan.
        final List<Record> results = getNamedJdbcTemplate().query(sql, recordMapper);
        if (results.isEmpty())
        {
            final String errorMessage = "No record found with ID " + recordId;
            throw new RecordNotFoundException(errorMessage);
        }
        else if (results.size() > 1)
        {
            final String errorMessage = String.format(
                "Multiple records found with ID %s, unable to return any result", recordId);
            throw new RecordNotFoundException(errorMessage);
        }
        final Record result = results.get(0);
        logger.debug("JdbcRecordReaderDao.getRecordById({}) returning {}", recordId, result);
        return result;
    }

    // Supplies the parent with the mapping's column names, quoted like inputHeaders but returned
    // as a list.
    @Override
    protected List<String> getHeaders(final ElementMapping elementMapping)
    {
        return elementMapping.getElementMaps().entrySet().stream().map(Map.Entry::getKey)
            .map(JdbcRecordReaderDao::quoteIdentifier).collect(Collectors.toList());
    }

    /*
     * Wraps a column name in double quotes, doubling any double quotes it contains.
     */
    private static String quoteIdentifier(final String name)
    {
        // String.valueOf turns a null name into the text null, so a null key is quoted rather than
        // throwing; a"b becomes "a""b".
        return DOUBLE_QUOTE + String.valueOf(name).replace(DOUBLE_QUOTE, DOUBLE_QUOTE + DOUBLE_QUOTE) + DOUBLE_QUOTE;
    }

    /*
     * Doubles single quotes so the value cannot terminate the surrounding SQL string literal.
     */
    private static String escapeSqlLiteral(final String value)
    {
        // A null id stays null, and string concatenation in the callers then writes it as the text
        // null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
