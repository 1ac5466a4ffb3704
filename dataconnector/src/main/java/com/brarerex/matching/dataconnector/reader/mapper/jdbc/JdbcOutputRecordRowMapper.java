package com.brarerex.matching.dataconnector.reader.mapper.jdbc;

import com.brarerex.matching.common.Field;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.ValueType;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Optional;

import org.springframework.jdbc.core.RowMapper;

/**
 * Row Mapper for a expected Record
 */
public class JdbcOutputRecordRowMapper implements RowMapper<OutputRecord> {

	/*
	 * (non-Javadoc)
	 * @see
	 * org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	@Override
	public OutputRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
		// Get the result meta data
		ResultSetMetaData metaData = rs.getMetaData();
		OutputRecord outputRecord = new OutputRecord();
		// Map each value in the result set to the record element
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			// Get the key which is the index position in the result and read
			// the corresponding value
			String columnName = metaData.getColumnName(i);
			String columnTypeName = metaData.getColumnTypeName(i);
			// SQL NULLs and NULL-typed columns become an empty string. Every column is stored as
			// STRING text, whatever its database type.
			String value = getValue(rs, columnName, columnTypeName)
					.map(String::valueOf).orElse("");
			Field field = new Field(value, ValueType.STRING);
			outputRecord.put(columnName, field);
		}
		return outputRecord;
	}

	/**
	 * Return the value specified by the jdbc type in the result set
	 * 
	 * @param record
	 *            result set
	 * @param columnName
	 *            column name to use
	 * @param columnTypeName
	 *            jdbc type name of the column
	 * @return value if present, otherwise Optional.empty()
	 */
	private Optional<?> getValue(ResultSet record, String columnName,
			String columnTypeName) {
		try {
			// Get value based on the type definition as per the data type on
			// the result set ResultSetMetaData.getColumnTypeName()
			switch (ValueType.getTypeDefByType(columnTypeName)) {
			case CHAR:
				return coalesce(record, record.getString(columnName));

			case STRING:
				return coalesce(record, record.getString(columnName));

			case LONG:
				return coalesce(record, record.getLong(columnName));

			case INT:
				return coalesce(record, record.getInt(columnName));

			case DATE:
				return coalesce(record, record.getDate(columnName));

			case DOUBLE:
				return coalesce(record, record.getDouble(columnName));

			case NULL:
				return Optional.empty();

			// A column type that maps to any other ValueType aborts the whole row, not just that
			// column.
			default:
				throw new IllegalArgumentException(
						"Value type not handled by mapper.");
			}
		} catch (SQLException e) {
			// Any SQLException ends up here, not only an empty result set, and the original
			// exception is not attached as the cause.
			throw new IllegalArgumentException("Cannot map empty result set.");
		}
	}

	/**
	 * Returns the supplied value if the last read operation was not null else
	 * returns Optional.empty()
	 * 
	 * @param record
	 *            results set being looked at
	 * @param value
	 *            value that may have been evaluated as null
	 * @return populated, or Optional.empty()
	 */
	private <T> Optional<T> coalesce(ResultSet record, T value)
			throws SQLException {
		// wasNull must be checked straight after the getter. getLong, getInt and getDouble return
		// 0 for SQL NULL, so without this check a NULL would come back as 0.
		if (record.wasNull()) {
			return Optional.empty();
		}
		return Optional.ofNullable(value);
	}

}
