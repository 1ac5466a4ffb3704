package com.brarerex.matching.dataconnector.reader.mapper.jdbc;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.abstracts.mapper.AbstractReaderMapper;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.brarerex.matching.dataconnector.reader.mapper.RecordMapperReader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.springframework.jdbc.core.RowMapper;

/**
 * Concrete Jdbc Row Mapper reader
 */
public class JdbcRecordMapperReader extends AbstractReaderMapper<ResultSet, ElementMapping>
		implements RecordMapperReader<ResultSet, Record>, RowMapper<Record> {

	// Element path configuration
	private final ElementMapping mapping;

	/**
	 * Constructor
	 *
	 * @param mapping
	 *            mapping configuration
	 */
	public JdbcRecordMapperReader(ElementMapping mapping) {
		if (mapping == null) {
			throw new IllegalStateException("Element mapping not provided");
		}
		this.mapping = mapping;
	}

	@Override
	public Record map(ResultSet record) {
		if (record == null) {
			throw new IllegalArgumentException("Cannot map null result set");
		}
		return super.processResult(mapping, record);
	}

	@Override
	public Record mapRow(ResultSet rs, int rowNum) throws SQLException {
		// rowNum is ignored. Rows from Spring go through the same null check and mapping as direct
		// calls.
		return map(rs);
	}

	@Override
	public Optional<?> getValue(ElementMapping mapping, String key, ResultSet record) {
		// Get value based on the type definition as derived from the element
		// path in the mapping that corresponds to this key
		try {
			// The key is both the mapping entry and the column label. If the key has no entry, get
			// returns null and this throws NullPointerException.
			switch (mapping.getElementMaps().get(key).getValueType()) {
			case CHAR:
				return coalesce(record.getString(key), record);

			case STRING:
				return coalesce(record.getString(key), record);

			case LONG:
				return coalesce(record.getLong(key), record);

			case INT:
				return coalesce(record.getInt(key), record);

			case DATE:
				return coalesce(record.getDate(key), record);

			case DOUBLE:
				return coalesce(record.getDouble(key), record);

			case NULL:
				return Optional.empty();

			default:
				throw new IllegalArgumentException("Value type not handled by mapper.");
			}
		} catch (SQLException e) {
			// Every SQLException is reported as an empty result set, and its cause is dropped.
			throw new IllegalArgumentException("Cannot map empty result set.");
		}
	}

	public ElementMapping getMapping() {
		return mapping;
	}

	/**
	 * Returns the supplied value if the last read operation was not null else
	 * returns Optional.empty()
	 * 
	 * @param val
	 *            value that may have been evaluated as null
	 * @param record
	 *            results set being looked at
	 * @return populated, or Optional.empty()
	 */
	private <T> Optional<T> coalesce(T val, ResultSet record) throws SQLException {
		// This is called after the getter because getLong, getInt and getDouble return 0 for SQL
		// NULL. Only wasNull tells a NULL apart from a real zero.
		if (record.wasNull()) {
			return Optional.empty();
		}
		return Optional.ofNullable(val);
	}

}
