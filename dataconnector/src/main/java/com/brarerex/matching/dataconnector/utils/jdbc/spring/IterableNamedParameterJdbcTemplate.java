package com.brarerex.matching.dataconnector.utils.jdbc.spring;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import javax.sql.DataSource;

import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.EmptySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.nativejdbc.NativeJdbcExtractor;

/**
 * A Custom NamedParameterJdbcTemplate that returns an iterator for a result set.
 */
public class IterableNamedParameterJdbcTemplate extends NamedParameterJdbcTemplate
{
    /**
     * Data source for use by iterator.
     */
    private final DataSource dataSource;

    /**
     * Iterable result set constructor.
     *
     * @param dataSource The data source to use to create the iterator.
     */
    public IterableNamedParameterJdbcTemplate(final DataSource dataSource)
    {
        super(dataSource);
        // Kept so the connection taken here and released by the iterator come from the same
        // source.
        this.dataSource = dataSource;
    }

    /**
     * Creates an iterator to traverse rows of results from a prepared statement.
     *
     * @param sql the SQL query to execute
     * @param rowMapper the row mapper.
     * @param <T> The row type.
     *
     * @return an iterator to access the results.
     */
    public <T> Iterator<T> queryIterator(final String sql, final RowMapper<T> rowMapper)
    {
        // This connection and its statement are not released here. Ownership passes to the
        // iterator, which releases them on close or on exhaustion, so callers must either read to
        // the end or call close.
        final Connection connection = DataSourceUtils.getConnection(dataSource);
        final PreparedStatementCreator preparedStatementCreator =
            getPreparedStatementCreator(sql, EmptySqlParameterSource.INSTANCE);
        PreparedStatement preparedStatement = null;
        try
        {
            preparedStatement = preparedStatementCreator.createPreparedStatement(connection);
            final ResultSet resultSet = preparedStatement.executeQuery();

            // If the template has a native extractor, the vendor result set is unwrapped before
            // mapping.
            final NativeJdbcExtractor nativeJdbcExtractor =
                ((JdbcTemplate) getJdbcOperations()).getNativeJdbcExtractor();
            final ResultSet resultSetToUse =
                nativeJdbcExtractor != null ? nativeJdbcExtractor.getNativeResultSet(resultSet) : resultSet;
            return new ResultsSetIterator<>(resultSetToUse, preparedStatement, rowMapper, connection, dataSource);
        }
        catch (SQLException e)
        {
            JdbcUtils.closeStatement(preparedStatement);
            DataSourceUtils.releaseConnection(connection, dataSource);
            // SQLException becomes Spring's unchecked UncategorizedSQLException, with the SQL
            // attached.
            throw new UncategorizedSQLException("Unable to access data", sql, e);
        }
    }
}
