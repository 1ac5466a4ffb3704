/*
 * Enumerates the kinds of data a standardised value can represent. The constants cover general
 * types, then name parts, then address parts down to street, building and PO box components, and
 * then phone, email and country codes. Each constant carries a readable label that toString
 * returns, so logs and string concatenation show labels such as "Premise and Street".
 */
package com.brarerex.standardisation.api.enums;

/**
 * DataType enumerator.
 *
 */
public enum DataType {

    UNCLASSIFIED("Unclassified"),
    GENERIC_STRING("Generic String"),
    DATE("Date"),
    COMPANY("Company"),
    POSITION("Position"),
    DIVISION("Division"),
    ORGANISATION("Organisation"),
    NAME("Name"),
    TITLE("Title"),
    FORENAMES("Forenames"),
    SURNAMEPREFIX("Surname Prefix"),
    SURNAME("Surname"),
    SURNAMESUFFIX("Surname Suffix"),
    HONORIFICS("Honorifics"),
    GENDER("Gender"),
    ADDRESS("Address"),
    PREMISEANDSTREET("Premise and Street"),
    BUILDINGNUMBER("Building Number"),
    BUILDINGDESCRIPTION("Building Description"),
    BUILDINGTYPE("Building Type"),
    SUBBUILDINGNUMBER("Sub-building Number"),
    SUBBUILDINGDESCRIPTION("Sub-building Description"),
    SUBBUILDINGTYPE("Sub-building Type"),
    MINORSTREETNUMBER("Minor-street Number"),
    MINORSTREETPREDIRECTIONAL("Minor-Street Pre-Directional"),
    MINORSTREETDESCRIPTION("Minor-Street Description"),
    MINORSTREETTYPE("Minor-Street Type"),
    MINORSTREETPOSTDIRECTIONAL("Minor-Street Post-Directional"),
    MAJORSTREETNUMBER("Major-street Number"),
    MAJORSTREETPREDIRECTIONAL("Major-Street Pre-Directional"),
    MAJORSTREETDESCRIPTION("Major-Street Description"),
    MAJORSTREETTYPE("Major-Street Type"),
    MAJORSTREETPOSTDIRECTIONAL("Major-Street Post-Directional"),
    POBOXNUMBER("PO Box Number"),
    POBOXDESCRIPTION("PO Box Description"),
    DOUBLEDEPENDENTLOCALITY("Double Dependent Locality"),
    DEPENDENTLOCALITY("Dependent Locality"),
    LOCALITY("Locality"),
    PROVINCE("Province"),
    POSTCODE("Postcode"),
    PHONE("Phone"),
    EMAIL("Email"),
    EMAIL_LOCAL("Email_Local"),
    EMAIL_DOMAIN("Email_Domain"),
    COUNTRY("Country"),
    COUNTRYISO3("Country ISO3 Code");

    /**
     * Label returned by toString; valueOf still expects the constant name, for example
     * PREMISEANDSTREET, not the label.
     */
    private final String displayName;

    DataType(String displayName) {

        this.displayName = displayName;
    }

    @Override
    public String toString() {

        return this.displayName;
    }
}
