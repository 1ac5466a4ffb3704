package com.brarerex.matching.dataconnector.utils.jdbc.spring;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.springframework.data.util.CloseableIterator;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Iterator to return a result set.
 *
 * @param <T> The row type.
 */
public class ResultsSetIterator<T> implements CloseableIterator<T>
{
    /**
     * Enum to hold the current state of the iterator.
     */
    private enum State
    {
        /**
         * Initialising.
         */
        INIT,
        /**
         * Current row has data.
         */
        HAS_NEXT,
        /**
         * Current row has been read.
         */
        HAS_READ,
        /**
         * Data closed.
         */
        CLOSED
    }

    /**
     * Result set to iterate around.
     */
    private final ResultSet resultSet;
    /**
     * Statement that produced the result set.
     */
    private final Statement statement;
    /**
     * Mapper used to transform the rows.
     */
    private final RowMapper<T> rowMapper;
    /**
     * The number of the current row.
     */
    private int rowNum;
    /**
     * The current position of the iterator.
     */
    private State state;
    /**
     * The connection to the data source.
     */
    private final Connection connection;
    /**
     * The data source the connection came from.
     */
    private final DataSource dataSource;

    /**
     * Constructor for the iterator.
     *
     * @param resultSet the result set to iterate over.
     * @param statement the statement that produced the result set.
     * @param rowMapper the mapper to convert each row with.
     * @param connection the connection to the data source.
     * @param dataSource the data source being queried.
     */
    ResultsSetIterator(final ResultSet resultSet, final Statement statement, final RowMapper<T> rowMapper,
        final Connection connection, final DataSource dataSource)
    {
        this.resultSet = resultSet;
        this.statement = statement;
        this.rowMapper = rowMapper;
        this.connection = connection;
        this.dataSource = dataSource;
        // INIT means no row has been fetched yet; the first hasNext moves the cursor.
        this.state = State.INIT;
    }

    @Override
    public boolean hasNext()
    {
        // Repeated hasNext calls do not move the cursor until next consumes the fetched row.
        if (state == State.HAS_NEXT)
        {
            return true;
        }
        else if (state == State.CLOSED)
        {
            return false;
        }

        try
        {
            // Reaching the end releases the result set, statement and connection immediately, so a
            // fully read iterator needs no explicit close.
            if (!resultSet.next())
            {
                close();
                return false;
            }
            state = State.HAS_NEXT;
            return true;
        }
        catch (SQLException e)
        {
            // Resources are released before rethrowing, and afterwards the iterator reports no
            // more rows.
            close();
            throw new UncategorizedSQLException("Unable to access data using iterator", "", e);
        }
    }

    @Override
    public T next()
    {
        if (hasNext())
        {
            try
            {
                // rowNum starts at 0 and counts the rows handed to the mapper; for example, the
                // third row is mapped with 2. HAS_READ makes the next hasNext move the cursor.
                final T rowData = rowMapper.mapRow(resultSet, rowNum++);
                state = State.HAS_READ;
                return rowData;
            }
            catch (SQLException e)
            {
                close();
                throw new UncategorizedSQLException("Unable to access data using iterator", "", e);
            }
        }
        // This is reached once rows are exhausted or after close.
        throw new NoSuchElementException("The iterator has no more elements");
    }

    @Override
    public void forEachRemaining(final Consumer<? super T> action)
    {
        // By the time the loop ends, hasNext has already released the resources.
        while (hasNext())
        {
            action.accept(next());
        }
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("Unable to remove items from the iterator");
    }

    /**
     * This may be called early to abandon iteration, and afterwards hasNext is always false.
     */
    public void close()
    {
        if (state == State.CLOSED)
        {
            return;
        }
        JdbcUtils.closeResultSet(resultSet);
        JdbcUtils.closeStatement(statement);
        DataSourceUtils.releaseConnection(connection, dataSource);
        state = State.CLOSED;
    }
}
