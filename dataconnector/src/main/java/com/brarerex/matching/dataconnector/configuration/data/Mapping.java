package com.brarerex.matching.dataconnector.configuration.data;

import java.util.Map;

/**
 * Interface for mapping classes.
 */
public interface Mapping {

    /**
     * Add an element to map to.
     * @param key The key.
     * @param elementPath The {@code ElementPath}.
     */
    void addElementMap(String key, ElementPath elementPath);

    /**
     * Get the element maps.
     * @return The map of elements.
     */
    Map<String, ElementPath> getElementMaps();

    /**
     * Set the element maps.
     * @param elementMaps The map of elements.
     */
    void setElementMaps(Map<String, ElementPath> elementMaps);

    /**
     * Get the ID of the data source to which this mapping applies.
     *
     * @return The ID of the data source to which this mapping applies.
     */
    Integer getSourceId();

}
