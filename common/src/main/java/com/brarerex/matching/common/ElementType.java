package com.brarerex.matching.common;

/**
 * Reordering constants changes their ordinals and the iteration order of any EnumMap or EnumSet
 * keyed by this type.
 */
public enum ElementType {

    // Basic record identifiers
    ID,
    SOURCE_ID,
    CLUSTER_ID,

    // Miscellaneous internal categories
    UNCLASSIFIED,

    // Element types represented by strings
    COMPANY,
    POSITION,
    DIVISION,
    ORGANISATION,
    NAME,
    TITLE,
    FORENAMES,
    SURNAME_PREFIX,
    SURNAME,
    SURNAME_SUFFIX,
    HONORIFICS,
    GENDER,
    ADDRESS,
    PREMISE_AND_STREET,
    BUILDING_NUMBER,
    BUILDING_DESCRIPTION,
    BUILDING_TYPE,
    SUBBUILDING_NUMBER,
    SUBBUILDING_DESCRIPTION,
    SUBBUILDING_TYPE,
    MINORSTREET_NUMBER,
    MINORSTREET_PREDIRECTIONAL,
    MINORSTREET_DESCRIPTION,
    MINORSTREET_TYPE,
    MINORSTREET_POSTDIRECTIONAL,
    MAJORSTREET_NUMBER,
    MAJORSTREET_PREDIRECTIONAL,
    MAJORSTREET_DESCRIPTION,
    MAJORSTREET_TYPE,
    MAJORSTREET_POSTDIRECTIONAL,
    POBOX_NUMBER,
    POBOX_DESCRIPTION,
    DOUBLEDEPENDENTLOCALITY,
    DEPENDENTLOCALITY,
    LOCALITY,
    PROVINCE,
    POSTCODE,
    COUNTRY,
    COUNTRY_ISO3,
    PHONE,

    /*
     * The value of an EMAIL element type consists of a set of raw standardised values
     *      and the corresponding processed Element values for both the email's local and domain parts.
     */
    EMAIL,

    // Email local part: the text before the '@'
    EMAIL_LOCAL,

    // Email domain part: the text after the '@'
    EMAIL_DOMAIN,

    GENERIC_STRING,

    DATE

}
