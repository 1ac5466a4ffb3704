package com.brarerex.matching.dataconnector.reader.mapper.rest;

import com.brarerex.matching.common.Element;
import com.brarerex.matching.common.ElementGroup;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.brarerex.matching.dataconnector.configuration.data.ElementPath;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.brarerex.matching.dataconnector.reader.mapper.RecordMapperReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Concrete REST records reader
 */
public class RestRecordMapperReader implements RecordMapperReader<Map<String, String>, Record> {

    // Element path configuration
    private final ElementMapping mapping;

    /**
     * Constructor
     * @param mapping mapping configuration
     */
    public RestRecordMapperReader(final ElementMapping mapping) {
		// Unlike the other readers, an empty element map is rejected here, because a record with
		// no groups would be built.
		if (mapping == null || mapping.getElementMaps() == null || mapping.getElementMaps().isEmpty()) {
            throw new IllegalStateException("Mapper not initialised");
        }
        this.mapping = mapping;
    }

    @Override
    public Record map(final Map<String, String> record) {
		if (record == null) {
			throw new IllegalArgumentException("Cannot map null list");
		}
		if (record.isEmpty()) {
			throw new IllegalInputException("Cannot map empty list");
		}
		return processResult(mapping, record);
    }

    /**
     * This is not an override. The class does not extend AbstractReaderMapper, so it uses its own
     * private processResult.
     */
    public Optional<?> getValue(ElementMapping mapping, String key, Map<String, String> record) {
		// A missing value type defaults to STRING. The default is written back into the shared
		// mapping, so it applies to every later record.
		if (mapping.getElementMaps().get(key).getValueType() == null) {
			mapping.getElementMaps().get(key).setValueType(ValueType.STRING);
		}
        return Optional.ofNullable(record.get(key));
    }
    
	/**
	 * Generates the result value from the supplied record for the given mapping path.
	 *
	 * @param mapping
	 *            mapping configuration
	 * @param record
	 *            key/value pairs of the incoming record
	 * @return search record
	 */
	private Record processResult(final ElementMapping mapping, final Map<String, String> record) {
		// LinkedHashMap keeps groups in the order their labels first appear while iterating the
		// mapping, and elements keep mapping order within each group.
		final Map<String, List<Element>> elementsByGroupLabel = new LinkedHashMap<>();
		
		// Convert each element into a Element with the correct path and type
		for (Map.Entry<String, ElementPath> entry : mapping.getElementMaps().entrySet()) {
			Optional<String> elementValue = getValue(mapping, entry.getKey(), record).map(String::valueOf);
			// ID entries are still read, so their type gets defaulted, but they are left out of
			// the groups.
			if (entry.getValue().getElementType() != ElementType.ID) {
				// A key that is absent from the input becomes an empty-string element instead of
				// being skipped.
				final Element element = new Element(elementValue.orElse(""), entry.getValue().getElementType());
				elementsByGroupLabel.computeIfAbsent(entry.getValue().getGroupLabel(), k -> new ArrayList<>()).add(element);
			}
		}
		
		// Convert each group into a Group with the correct id
		final List<ElementGroup> elementGroups = elementsByGroupLabel.entrySet().stream()
				.map(entry -> new ElementGroup(entry.getKey(), entry.getValue())).collect(Collectors.toList());
		
		// Create the search record
		return new Record("SearchRecord", mapping.getSourceId(), elementGroups);
	}
}
