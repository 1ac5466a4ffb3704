package com.brarerex.matching.api.rest.model.types;

/**
 * Enum of available fields. Contains an entry for each help information option and to be used
 * by the Mapperwriter and RecordSource to setting field types.
 */
public enum FieldType {
    /**
     * Maps to /field(@type=id).
     */
    ID,
    /**
     * Maps to /field(@type=name).
     */
    NAME,
    /**
     * Maps to /field(@type=title).
     */
    TITLE,
    /**
     * Maps to /field(@type=forenames).
     */
    FORENAMES,
    /**
     * Maps to /field(@type=surname).
     */
    SURNAME,
    /**
     * Maps to /field(@type=address).
     */
    ADDRESS,
    /**
     * Maps to /field(@type=premise and street).
     */
    PREMISE_AND_STREET,
    /**
     * Maps to /field(@type=locality).
     */
    LOCALITY,
    /**
     * Maps to /field(@type=province).
     */
    PROVINCE,
    /**
     * Maps to /field(@type=postcode).
     */
    POSTCODE,
    /**
     * Maps to /field(@type=country).
     */
    COUNTRY,
    /**
     * Maps to /field(@type=generic string).
     */
    GENERIC_STRING,
    /**
     * Maps to /field(@type=date).
     */
    DATE,
    /**
     * Maps to /field(@type=phone).
     */
    PHONE,
    /**
     * Maps to /field(@type=email).
     */
    EMAIL
}
