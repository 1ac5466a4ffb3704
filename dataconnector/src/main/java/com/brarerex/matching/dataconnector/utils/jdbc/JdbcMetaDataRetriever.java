package com.brarerex.matching.dataconnector.utils.jdbc;

import java.sql.JDBCType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.metadata.TableMetaDataContext;
import org.springframework.jdbc.core.metadata.TableMetaDataProvider;
import org.springframework.jdbc.core.metadata.TableMetaDataProviderFactory;
import org.springframework.jdbc.core.metadata.TableParameterMetaData;

/**
 * Class to retrieve the JDBC metadata of a table.
 */
public interface JdbcMetaDataRetriever
{
    /**
     * Retrieves the JDBC type mapping for all columns in a table.
     *
     * @param tableName the table to inspect
     * @param dataSource the data source to connect to
     *
     * @return a map of upper-cased column names to JDBC type, whatever case the database reports.
     */
    default Map<String, JDBCType> getDataTypes(final String tableName, final DataSource dataSource)
    {
        // Spring's table metadata support looks up the columns of tableName over a connection from
        // dataSource. The name is passed as given, so its case must suit the database.
        final TableMetaDataContext tableMetaDataContext = new TableMetaDataContext();
        tableMetaDataContext.setTableName(tableName);
        final TableMetaDataProvider tableMetaDataProvider =
            TableMetaDataProviderFactory.createMetaDataProvider(dataSource, tableMetaDataContext);
        final List<TableParameterMetaData> tableParameterMetaData =
            tableMetaDataProvider.getTableParameterMetaData();
        // If no columns are reported, an empty map is returned.
        final Map<String, JDBCType> columnTypes = new HashMap<>();

        for (final TableParameterMetaData metaData : tableParameterMetaData)
        {
            // JDBCType.valueOf throws IllegalArgumentException for vendor type codes outside the
            // standard set.
            columnTypes.put(metaData.getParameterName().toUpperCase(), JDBCType.valueOf(metaData.getSqlType()));
        }
        return columnTypes;
    }
}
