package com.brarerex.matching.dataconnector.configuration.data;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Mapping between a data source field and an {@code ElementType} enum value.
 */
public class ElementMapping implements Mapping {

    private static final Logger logger = LoggerFactory.getLogger(ElementMapping.class);

    /**
     * The error message to display when a single data source field is mapped to multiple {@code ElementPath}s.
     */
    private static final String ID_ERROR_MESSAGE_TEMPLATE =
        "Found multiple mappings for '%s'. A element must not be mapped more than once.";

    /**
     * Maps data source fields to {@code ElementPath}s which store the {@code ElementType}, group label and value type.
     */
    private Map<String, ElementPath> elementMaps;

    /**
     * The unique identifier of the data source to which these mappings apply.
     */
    private Integer sourceId;

    /**
     * Constructor.
     *
     * @param sourceId The ID of the data source to which this mapping applies.
     */
    public ElementMapping(Integer sourceId) {
        this.sourceId = sourceId;
        // LinkedHashMap keeps insertion order, so getElementMaps and toString list fields in the
        // order they were added.
        this.elementMaps = new LinkedHashMap<>();
    }

    /**
     * Get the ID of the data source to which this mapping applies.
     *
     * @return The ID of the data source to which this mapping applies.
     */
    @Override
    public Integer getSourceId() {
        return sourceId;
    }

    /**
     * Set the ID of the data source to which this mapping applies.
     *
     * @param sourceId The new value.
     */
    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Add a data source field to {@code ElementPath} mapping.
     *
     * @param key The data source field name.
     * @param elementPath The element path details.
     * @throws ConfigurationException when the key has already been added to the mapping.
     */
    @Override
    public void addElementMap(String key, ElementPath elementPath) {
        logger.debug("ElementMapping.addElementMap({},{})", key, elementPath);
        // The check is on the field name only. Two different fields may still map to equal
        // ElementPaths. Re-adding the same field throws even when the path is identical.
        if (elementMaps.containsKey(key)) {
            String message = String.format(ID_ERROR_MESSAGE_TEMPLATE, key);
            logger.error(message);
            throw new ConfigurationException(message);
        }
        elementMaps.put(key, elementPath);
    }

    /**
     * Convenience method to add an element mapping within a group.
     *
     * @param item The data source field name.
     * @param groupLabel The group label.
     * @param elementType The element type.
     */
    public void addElementMap(String item, String groupLabel, ElementType elementType) {
        addElementMap(item, new ElementPath(groupLabel, elementType));
    }

    /**
     * Convenience method to add a flat (no group path) element mapping.
     *
     * @param item The data source field name.
     * @param elementType The element type.
     */
    public void addElementMap(String item, ElementType elementType) {
        // An empty group label marks a flat mapping. ElementPath also turns a null or blank label
        // into "".
        addElementMap(item, new ElementPath("", elementType));
    }

    /**
     * Convenience method to add an element mapping within a group with a value type.
     *
     * @param item The data source field name.
     * @param groupLabel The group label.
     * @param elementType The element type.
     * @param valueType The value type.
     */
    public void addElementMap(String item, String groupLabel, ElementType elementType, ValueType valueType) {
        ElementPath elementPath = new ElementPath(groupLabel, elementType);
        // setValueType replaces a null value type with STRING, so this overload never stores a
        // null value type.
        elementPath.setValueType(valueType);
        addElementMap(item, elementPath);
    }

    /**
     * Convenience method to add a flat (no group path) element mapping with a value type.
     *
     * @param item The data source field name.
     * @param elementType The element type.
     * @param valueType The value type.
     */
    public void addElementMap(String item, ElementType elementType, ValueType valueType) {
        addElementMap(item, "", elementType, valueType);
    }

    /**
     * Get the element mapping.
     *
     * @return The mapping which may be empty, or {@code null} if none is set.
     */
    @Override
    public Map<String, ElementPath> getElementMaps() {
        logger.trace("ElementMapping.getElementMaps() returning {}", elementMaps);

        // The constructor always creates a map, so null is only reachable after
        // setElementMaps(null).
        if (elementMaps == null) {
            return null;
        }

        // The read-only view stops callers from adding entries around the duplicate check. It
        // still reflects entries added later through this object.
        return Collections.unmodifiableMap(elementMaps);
    }

    /**
     * Set the element mapping.
     *
     * @param elementMaps The new value for the element mapping.
     */
    @Override
    public void setElementMaps(Map<String, ElementPath> elementMaps) {
        logger.debug("ElementMapping.setElementMaps({})", elementMaps);
        // The map is kept as given, so its entries have not passed the duplicate check. A later
        // addElementMap writes into the caller's map and throws UnsupportedOperationException if
        // that map is read-only.
        this.elementMaps = elementMaps;
    }

    @Override
    public String toString() {

        // Requires a non-null map; after setElementMaps(null) this throws NullPointerException.
        return this.elementMaps.toString();
    }

}
