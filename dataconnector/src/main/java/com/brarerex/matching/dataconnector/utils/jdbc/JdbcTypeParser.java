package com.brarerex.matching.dataconnector.utils.jdbc;

import java.sql.Date;
import java.sql.JDBCType;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Class to parse data read from a jdbc source based on its JDBC type.
 */
public interface JdbcTypeParser
{
    /**
     * Parser for JDBC data types.
     *
     * @param jdbcType the type to parse
     * @param data the data to parse
     *
     * @return the parsed data object.
     */
    default Object parse(final JDBCType jdbcType, final Object data)
    {
        // Null stays null whatever the type. With no type, the value passes through unchanged.
        if (data == null)
        {
            return null;
        }

        else if (jdbcType == null)
        {
            return data;
        }

        final Object returnValue;
        // Every conversion parses data.toString(), so a bad value throws NumberFormatException or
        // IllegalArgumentException. DATE expects yyyy-[m]m-[d]d and TIME expects hh:mm:ss.
        switch (jdbcType)
        {
        case BIT:
        case BOOLEAN:
            returnValue = Boolean.valueOf(data.toString());
            break;
        case TINYINT:
            returnValue = Byte.valueOf(data.toString());
            break;
        case SMALLINT:
            returnValue = Short.valueOf(data.toString());
            break;
        case INTEGER:
            returnValue = Integer.valueOf(data.toString());
            break;
        case DATE:
            returnValue = Date.valueOf(data.toString());
            break;
        case TIME:
            returnValue = Time.valueOf(data.toString());
            break;
        case BIGINT:
            returnValue = Long.valueOf(data.toString());
            break;
        // FLOAT maps to Double, while REAL maps to Float.
        case FLOAT:
        case DOUBLE:
            returnValue = Double.valueOf(data.toString());
            break;
        case REAL:
            returnValue = Float.valueOf(data.toString());
            break;
        case TIMESTAMP:
            returnValue = Timestamp.valueOf(data.toString());
            break;
        case VARCHAR:
            returnValue = data.toString();
            break;
        // Other types, DECIMAL and CHAR among them, are returned as read.
        default:
            returnValue = data;
            break;
        }
        return returnValue;
    }

}
