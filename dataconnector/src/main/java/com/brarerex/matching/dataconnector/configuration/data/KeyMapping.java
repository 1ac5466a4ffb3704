package com.brarerex.matching.dataconnector.configuration.data;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.ValueType;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Mapping key configuration.
 * Provides the mapping between internal mapping keys and element paths.
 */
public class KeyMapping implements Mapping {

    /**
     * Score pairs table suffix.
     */
    public static final String SCORE_STORE_SUFFIX = "_SCORE_PAIRS";

    /**
     * Blocking keys table suffix.
     */
    public static final String BLOCKING_KEY_TABLE_SUFFIX = "_KEYS";

    /**
     * Cluster table suffix.
     */
    public static final String CLUSTER_TABLE_SUFFIX = "_CLSTRS";

    /**
     * Database field. Stores the unique key of a record.
     */
    public static final String REC_ID = "ID";

    /**
     * Database field. Stores the unique identifier of a dataset.
     */
    public static final String SOURCE_ID = "SOURCE_ID";

    /**
     * Database field. Stores the assigned cluster identifier of a candidate record.
     */
    public static final String CLUSTER_ID = "CLUSTER_ID";

    /**
     * Database field. Stores the score resulting from the comparison of two records.
     */
    public static final String MATCH_SCORE = "MATCH_SCORE";

    /**
     * Database field. Stores a blocking key value for a record.
     */
    public static final String BLOCKING_KEY_VALUE = "BLOCKING_KEY_VALUE";

    /**
     * Database field. Stores the type of a blocking key.
     */
    public static final String BLOCKING_KEY_TYPE = "BLOCKING_KEY_TYPE";

    /**
     * Serialized Java object.
     */
    public static final String OBJECT = "OBJ";

    /**
     * Database field. Stores the dataset identifier of the first record of a comparison.
     */
    public static final String SOURCE_ID_1 = "SOURCE_ID_1";

    /**
     * Database field. Stores the key value of the first record of a comparison.
     */
    public static final String REC_ID_1 = "REC_ID_1";

    /**
     * Database field. Stores the dataset identifier of the second record of a comparison.
     */
    public static final String SOURCE_ID_2 = "SOURCE_ID_2";

    /**
     * Database field. Stores the key value of the second record of a comparison.
     */
    public static final String REC_ID_2 = "REC_ID_2";

    /**
     * Logger for the class.
     */
    private static final Logger logger = LoggerFactory.getLogger(KeyMapping.class);

    /**
     * Map storing the key element mappings.
     * Key - Element type name.
     * Value - Path.
     */
    private Map<String, ElementPath> elementMaps;

    /**
     * The unique identifier of the data set.
     */
    private final Integer sourceId;

    /**
     * Constructor.
     * @param id the unique identifier of the dataset.
     */
    public KeyMapping(Integer id) {

        this.sourceId = id;
        // HashMap keeps no order, unlike ElementMapping.
        this.elementMaps = new HashMap<>();
    }

    /**
     * Returns the data set identifier.
     * @return The data set identifier
     */
    @Override
    public Integer getSourceId() {
        return this.sourceId;
    }

    /**
     * Adds a key element mapping. Only ID, SOURCE_ID and CLUSTER_ID element types are stored, keyed by the element
     * type name; the given key is not used.
     */
    @Override
    public void addElementMap(String key, ElementPath elementPath) {

        logger.debug("KeyMapping.addElementMap({},{})", key, elementPath);

        // Both elementPath and its element type must be non-null, otherwise this throws
        // NullPointerException.
        ElementType elementType = elementPath.getElementType();
        // Only ID, SOURCE_ID and CLUSTER_ID are kept; any other element type is dropped without an
        // error.
        if (elementType.equals(ElementType.ID)) {
            // This mutates the caller's ElementPath. Any other holder of the same object, such as
            // an ElementMapping, sees the forced value type.
            elementPath.setValueType(ValueType.STRING);
            // Entries are keyed by the element type name, not the given key. A second mapping of
            // the same type replaces the first without error, unlike ElementMapping.
            this.elementMaps.put(elementType.toString(), elementPath);
        } else if (elementType.equals(ElementType.SOURCE_ID)) {
            elementPath.setValueType(ValueType.INT);
            this.elementMaps.put(elementType.toString(), elementPath);
        } else if (elementType.equals(ElementType.CLUSTER_ID)) {
            elementPath.setValueType(ValueType.INT);
            this.elementMaps.put(elementType.toString(), elementPath);
        }
    }

    /**
     * Returns the key element mappings.
     * @return the element mapping.
     */
    @Override
    public Map<String, ElementPath> getElementMaps() {

        logger.trace("KeyMapping.getElementMaps() returning {}", elementMaps);
        // Requires a non-null map; after setElementMaps(null) this throws NullPointerException.
        return Collections.unmodifiableMap(elementMaps);
    }

    /**
     * Sets the key element mappings.
     * @param elementMaps the element mapping.
     */
    @Override
    public void setElementMaps(Map<String, ElementPath> elementMaps) {
        logger.debug("KeyMapping.setElementMaps({})", elementMaps);
        // Entries set here bypass the type filter and value type forcing in addElementMap.
        this.elementMaps = elementMaps;
    }

    @Override
    public String toString() {

        return this.elementMaps.toString();
    }

}
