/*
 * Turns a data source model from the API into a DataSourceConfiguration made of an element
 * mapping, built from the model's field mappings, and a connection configuration, built from its
 * connection settings. Field types are translated to element types through a static lookup table
 * filled once when the class loads. The model's config ID keys both parts, so the mapping and the
 * connection built from one model share it.
 */
package com.brarerex.matching.api.rest.model.builders;

import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.model.data.FieldMappingModel;
import com.brarerex.matching.api.rest.model.types.FieldType;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.ElementMapping;
import com.brarerex.matching.dataconnector.configuration.data.ElementPath;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;

import java.util.EnumMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("singleton")
@Component
public class DataSourceConfigModelParser {
    /**
     * Lookup from API field types to element types; an EnumMap returns null for a type with no
     * entry, and also for a null type, so such a field gets an element path with a null element
     * type.
     */
    private static final EnumMap<FieldType, ElementType> TYPE_CONVERTER = new EnumMap<>(FieldType.class);

    static {
        TYPE_CONVERTER.put(FieldType.ID, ElementType.ID);
        TYPE_CONVERTER.put(FieldType.NAME, ElementType.NAME);
        TYPE_CONVERTER.put(FieldType.TITLE, ElementType.TITLE);
        TYPE_CONVERTER.put(FieldType.FORENAMES, ElementType.FORENAMES);
        TYPE_CONVERTER.put(FieldType.SURNAME, ElementType.SURNAME);
        TYPE_CONVERTER.put(FieldType.ADDRESS, ElementType.ADDRESS);
        TYPE_CONVERTER.put(FieldType.PREMISE_AND_STREET, ElementType.PREMISE_AND_STREET);
        TYPE_CONVERTER.put(FieldType.LOCALITY, ElementType.LOCALITY);
        TYPE_CONVERTER.put(FieldType.PROVINCE, ElementType.PROVINCE);
        TYPE_CONVERTER.put(FieldType.POSTCODE, ElementType.POSTCODE);
        TYPE_CONVERTER.put(FieldType.COUNTRY, ElementType.COUNTRY);
        TYPE_CONVERTER.put(FieldType.GENERIC_STRING, ElementType.GENERIC_STRING);
        TYPE_CONVERTER.put(FieldType.DATE, ElementType.DATE);
        TYPE_CONVERTER.put(FieldType.PHONE, ElementType.PHONE);
        TYPE_CONVERTER.put(FieldType.EMAIL, ElementType.EMAIL);
    }

    /**
     * Create a data source configuration object from the provided configuration model, mapping each field to its
     * element group and element type.
     * @param dataSourceConfigModel data source configuration model to convert.
     * @return data source configuration generated from the supplied model.
     */
    public DataSourceConfiguration convert(DataSourceConfigModel dataSourceConfigModel) {
        // Read once and reused below so the element mapping and the connection configuration carry
        // the same ID.
        int configId = dataSourceConfigModel.getConfigId();
        ElementMapping elementMapping = new ElementMapping(configId);

        // Each field mapping adds one entry keyed by its field name; an empty list of field
        // mappings leaves the element mapping with no entries.
        for (FieldMappingModel fieldMappingModelDto : dataSourceConfigModel.getFieldMappings()) {
            String field = fieldMappingModelDto.getField();
            String fieldGroup = fieldMappingModelDto.getFieldGroup();
            // The path pairs the field group with the translated type, e.g. a field of type
            // POSTCODE in group "address" becomes a path of group "address" and element type
            // POSTCODE.
            ElementPath elementPath = new ElementPath(fieldGroup, TYPE_CONVERTER.get(fieldMappingModelDto.getFieldType()));
            elementMapping.addElementMap(field, elementPath);
        }

        // Create the connection configuration from the supplied connection settings
        Map<String, String> settings = dataSourceConfigModel.getConnection().getConnectionSettings();
        DataConnectionType connectionType = dataSourceConfigModel.getConnection().getConnectionType();
        // The connection type decides which kind of connection configuration is built from the
        // settings map.
        ConnectionConfiguration connectionConfiguration = connectionType.createConnectionConfiguration(configId, settings);
        return new DataSourceConfiguration(elementMapping, connectionConfiguration);
    }
}
