/*
 * Translates element types between the matching model and the standardisation service's DataType
 * enum, using two fixed lookup tables built once when the class loads. The outbound table labels
 * fields sent for standardisation and covers 16 input types. The inbound table types the elements
 * that come back; it is larger and includes finer components such as building, street, PO box and
 * name parts. The two tables are not inverses: each direction has its own entries and handles a
 * missing entry differently.
 */
package com.brarerex.matching.components.standardisation.types;

import com.brarerex.matching.common.ElementType;
import com.brarerex.standardisation.api.enums.DataType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class StandardisationTypes {
	/**
	 * Keyed by ElementType. After the static block it is wrapped as unmodifiable, so the lookups
	 * cannot change once the class is initialised.
	 */
	private static final Map<ElementType, DataType> toDataTypeConversion;
	private static final Map<DataType, ElementType> toElementTypeConversion;
	
	static {
		// Only these 16 types can be sent to the service. Any other ElementType, including the
		// identifier types, has no entry and is rejected by toDataType.
		Map<ElementType, DataType> toDataTypeConversionMap = new EnumMap<>(ElementType.class);
		toDataTypeConversionMap.put(ElementType.GENERIC_STRING,      DataType.GENERIC_STRING);
		toDataTypeConversionMap.put(ElementType.DATE,                DataType.DATE);
		toDataTypeConversionMap.put(ElementType.NAME,                DataType.NAME);
		toDataTypeConversionMap.put(ElementType.TITLE,               DataType.TITLE);
		toDataTypeConversionMap.put(ElementType.FORENAMES,           DataType.FORENAMES);
		toDataTypeConversionMap.put(ElementType.SURNAME,             DataType.SURNAME);
		toDataTypeConversionMap.put(ElementType.ADDRESS,             DataType.ADDRESS);
		// The constant names differ between the two enums here, PREMISE_AND_STREET against
		// PREMISEANDSTREET, so each pairing is written out rather than derived from the names.
		toDataTypeConversionMap.put(ElementType.PREMISE_AND_STREET,  DataType.PREMISEANDSTREET);
		toDataTypeConversionMap.put(ElementType.LOCALITY,            DataType.LOCALITY);
		toDataTypeConversionMap.put(ElementType.PROVINCE,            DataType.PROVINCE);
		toDataTypeConversionMap.put(ElementType.POSTCODE,            DataType.POSTCODE);
		toDataTypeConversionMap.put(ElementType.COUNTRY,             DataType.COUNTRY);
		toDataTypeConversionMap.put(ElementType.PHONE,               DataType.PHONE);
		toDataTypeConversionMap.put(ElementType.EMAIL,               DataType.EMAIL);
		toDataTypeConversionMap.put(ElementType.EMAIL_LOCAL,         DataType.EMAIL_LOCAL);
		toDataTypeConversionMap.put(ElementType.EMAIL_DOMAIN,        DataType.EMAIL_DOMAIN);
		toDataTypeConversion = Collections.unmodifiableMap(toDataTypeConversionMap);
		
		// Also includes component types with no outbound counterpart, such as COMPANY, GENDER or
		// POBOXNUMBER. These can arrive in a result but cannot be sent.
		Map<DataType, ElementType> toElementTypeConversionMap = new EnumMap<>(DataType.class);
		toElementTypeConversionMap.put(DataType.GENERIC_STRING,			   ElementType.GENERIC_STRING);
		toElementTypeConversionMap.put(DataType.DATE,					   ElementType.DATE);
		toElementTypeConversionMap.put(DataType.NAME, 				       ElementType.NAME);
		toElementTypeConversionMap.put(DataType.ADDRESS, 				   ElementType.ADDRESS);
		toElementTypeConversionMap.put(DataType.PREMISEANDSTREET, 	       ElementType.PREMISE_AND_STREET);
		// A DataType.UNCLASSIFIED result element maps to ElementType.UNCLASSIFIED, so it gets a
		// type rather than null.
		toElementTypeConversionMap.put(DataType.UNCLASSIFIED, 		       ElementType.UNCLASSIFIED);
		toElementTypeConversionMap.put(DataType.COMPANY, 				   ElementType.COMPANY);
		toElementTypeConversionMap.put(DataType.POSITION, 				   ElementType.POSITION);
		toElementTypeConversionMap.put(DataType.DIVISION, 				   ElementType.DIVISION);
		toElementTypeConversionMap.put(DataType.ORGANISATION, 			   ElementType.ORGANISATION);
		
		toElementTypeConversionMap.put(DataType.FORENAMES, 		           ElementType.FORENAMES);
		toElementTypeConversionMap.put(DataType.SURNAME, 				   ElementType.SURNAME);
		toElementTypeConversionMap.put(DataType.TITLE, 				       ElementType.TITLE);
		toElementTypeConversionMap.put(DataType.SURNAMEPREFIX, 			   ElementType.SURNAME_PREFIX);
		toElementTypeConversionMap.put(DataType.SURNAMESUFFIX, 			   ElementType.SURNAME_SUFFIX);
		toElementTypeConversionMap.put(DataType.HONORIFICS, 			   ElementType.HONORIFICS);
		toElementTypeConversionMap.put(DataType.GENDER, 				   ElementType.GENDER);
		
		toElementTypeConversionMap.put(DataType.BUILDINGNUMBER, 		   ElementType.BUILDING_NUMBER);
		toElementTypeConversionMap.put(DataType.BUILDINGDESCRIPTION,	   ElementType.BUILDING_DESCRIPTION);
		toElementTypeConversionMap.put(DataType.BUILDINGTYPE, 			   ElementType.BUILDING_TYPE);
		toElementTypeConversionMap.put(DataType.SUBBUILDINGNUMBER, 		   ElementType.SUBBUILDING_NUMBER);
		toElementTypeConversionMap.put(DataType.SUBBUILDINGDESCRIPTION, ElementType.SUBBUILDING_DESCRIPTION);
		toElementTypeConversionMap.put(DataType.SUBBUILDINGTYPE, 		   ElementType.SUBBUILDING_TYPE);
		toElementTypeConversionMap.put(DataType.MINORSTREETNUMBER, 		   ElementType.MINORSTREET_NUMBER);
		toElementTypeConversionMap.put(DataType.MINORSTREETPREDIRECTIONAL, ElementType.MINORSTREET_PREDIRECTIONAL);
		toElementTypeConversionMap.put(DataType.MINORSTREETDESCRIPTION,    ElementType.MINORSTREET_DESCRIPTION);
		toElementTypeConversionMap.put(DataType.MINORSTREETTYPE, 		   ElementType.MINORSTREET_TYPE);
		toElementTypeConversionMap.put(DataType.MINORSTREETPOSTDIRECTIONAL, ElementType.MINORSTREET_POSTDIRECTIONAL);
		toElementTypeConversionMap.put(DataType.MAJORSTREETNUMBER,         ElementType.MAJORSTREET_NUMBER);
		toElementTypeConversionMap.put(DataType.MAJORSTREETPREDIRECTIONAL, ElementType.MAJORSTREET_PREDIRECTIONAL);
		toElementTypeConversionMap.put(DataType.MAJORSTREETDESCRIPTION,    ElementType.MAJORSTREET_DESCRIPTION);
		toElementTypeConversionMap.put(DataType.MAJORSTREETTYPE, 		   ElementType.MAJORSTREET_TYPE);
		toElementTypeConversionMap.put(DataType.MAJORSTREETPOSTDIRECTIONAL, ElementType.MAJORSTREET_POSTDIRECTIONAL);
		
		toElementTypeConversionMap.put(DataType.POBOXNUMBER, 			   ElementType.POBOX_NUMBER);
		toElementTypeConversionMap.put(DataType.POBOXDESCRIPTION, 		   ElementType.POBOX_DESCRIPTION);
		
		toElementTypeConversionMap.put(DataType.DOUBLEDEPENDENTLOCALITY,   ElementType.DOUBLEDEPENDENTLOCALITY);
		toElementTypeConversionMap.put(DataType.DEPENDENTLOCALITY, 		   ElementType.DEPENDENTLOCALITY);
		toElementTypeConversionMap.put(DataType.LOCALITY, 				   ElementType.LOCALITY);
		toElementTypeConversionMap.put(DataType.PROVINCE, 				   ElementType.PROVINCE);
		toElementTypeConversionMap.put(DataType.POSTCODE, 				   ElementType.POSTCODE);
		toElementTypeConversionMap.put(DataType.COUNTRY, 				   ElementType.COUNTRY);
		toElementTypeConversionMap.put(DataType.COUNTRYISO3, 			   ElementType.COUNTRY_ISO3);
		toElementTypeConversionMap.put(DataType.PHONE, 				 	   ElementType.PHONE);
		toElementTypeConversionMap.put(DataType.EMAIL, 				 	   ElementType.EMAIL);
		toElementTypeConversionMap.put(DataType.EMAIL_LOCAL, 		 	   ElementType.EMAIL_LOCAL);
		toElementTypeConversionMap.put(DataType.EMAIL_DOMAIN,       	   ElementType.EMAIL_DOMAIN);
		toElementTypeConversion = Collections.unmodifiableMap(toElementTypeConversionMap);
	}
	
	/**
	 * Private and empty, because the class holds only static lookups and is not instantiated.
	 */
	private StandardisationTypes() {
		// Intentionally empty
	}
	
	/**
	 * Returns null, not an exception, for a DataType with no entry, and callers building elements
	 * receive that null as the element type. A null argument also gives null, since EnumMap.get
	 * treats it as an absent key.
	 */
	public static ElementType toElementType(DataType dataType) {
		return toElementTypeConversion.get(dataType);
	}
	
	/**
	 * The strict counterpart of toElementType. ElementType.ID, for instance, has no entry, so the
	 * first lookup gives null and an IllegalArgumentException naming the type is thrown; a null
	 * argument takes the same path. Otherwise the second lookup returns the mapped DataType, so
	 * POSTCODE gives DataType.POSTCODE.
	 */
	public static DataType toDataType(ElementType elementType) {
		if (toDataTypeConversion.get(elementType) == null) {
			throw new IllegalArgumentException(String.format("Unable to use type [%s] for input.", elementType));
		}
		return toDataTypeConversion.get(elementType);
	}
	
}
