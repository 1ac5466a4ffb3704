package com.brarerex.matching.dataconnector.abstracts.mapper;

import com.brarerex.matching.common.Element;
import com.brarerex.matching.common.ElementGroup;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.configuration.data.ElementPath;
import com.brarerex.matching.dataconnector.configuration.data.Mapping;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Generates a Record for a supplied result.
 */
public abstract class AbstractReaderMapper<T, M extends Mapping> {

    /**
     * Method that fetches Object instance T from input nested properties key
     *
     * @param mapping (M) mapping object of any kind
     * @param nestedPropertiesKey (String)
     * @param source (T)
     *
     * @return object instance.
     */
    public abstract Optional<?> getValue(M mapping, String nestedPropertiesKey, T source);

    /**
     * Method that processes a resource of type T according to a given configuration.
     *
     * @param mapping (M)
     * @param source (T)
     * @return Record
     */
    protected Record processResult(M mapping, T source) {
        // Stays empty when the mapping has no ID entry. With several ID entries, the last one read
        // wins.
        String recordId = "";

        // Keeps groups in the order their labels first appear in the element map.
        Map<String, List<Element>> elements = new LinkedHashMap<>();
        for (Map.Entry<String, ElementPath> entry : mapping.getElementMaps().entrySet()) {
            Optional<String> maybeDataItem = getValue(mapping, entry.getKey(), source).map(String::valueOf);
            if (entry.getValue().getElementType() != ElementType.ID) {
                // A missing value becomes an empty element rather than being dropped, so each
                // group keeps one element per mapped path.
                Element element = new Element(maybeDataItem.orElse(""), entry.getValue().getElementType());

                elements.computeIfAbsent(entry.getValue().getGroupLabel(), x -> new ArrayList<>()).add(element);
            } else {
                // Unlike the other elements, a missing ID aborts the whole record.
                recordId = maybeDataItem.orElseThrow(() -> {
                    return new ConfigurationException("ID element cannot be null");
                });
            }
        }

        List<ElementGroup> elementGroups = elements.entrySet().stream()
                .map(entry -> new ElementGroup(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());

        return new Record(recordId, mapping.getSourceId(), elementGroups);
    }

}
