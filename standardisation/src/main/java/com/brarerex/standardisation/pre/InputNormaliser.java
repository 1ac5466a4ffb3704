package com.brarerex.standardisation.pre;

import com.brarerex.standardisation.api.enums.DataType;
import com.brarerex.standardisation.api.enums.ElementModifier;
import com.brarerex.standardisation.api.types.Element;
import com.brarerex.standardisation.api.types.Field;
import com.brarerex.standardize.StandardizeField;
import com.brarerex.standardize.StandardizeResultDataType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits the input {@code Field}s into those sent to GDQ Standardize, converted to
 * {@code StandardizeField}, and those turned into {@code Element}s here. Fields with null content
 * are left out of both.
 */
public class InputNormaliser {
    /**
     * The input types GDQ Standardize standardises. Fields of any other type are only normalised
     * here.
     */
    private static final Map<DataType, StandardizeResultDataType> DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE = new EnumMap<>(DataType.class);

    static {

        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.NAME, StandardizeResultDataType.Name);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.TITLE, StandardizeResultDataType.Title);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.FORENAMES, StandardizeResultDataType.Forenames);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.SURNAMEPREFIX, StandardizeResultDataType.SurnamePrefix);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.SURNAME, StandardizeResultDataType.Surname);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.SURNAMESUFFIX, StandardizeResultDataType.SurnameSuffix);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.HONORIFICS, StandardizeResultDataType.Honorifics);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.ADDRESS, StandardizeResultDataType.Address);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.PREMISEANDSTREET, StandardizeResultDataType.PremiseAndStreet);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.LOCALITY, StandardizeResultDataType.Locality);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.PROVINCE, StandardizeResultDataType.Province);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.POSTCODE, StandardizeResultDataType.Postcode);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.COUNTRY, StandardizeResultDataType.Country);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.DATE, StandardizeResultDataType.Date);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.PHONE, StandardizeResultDataType.Phone);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.EMAIL, StandardizeResultDataType.Email);

    }

    /**
     * Adds an {@code Element} holding the normalised content under NONE for each field that is not
     * sent to GDQ Standardize.
     *
     * @param input    the input fields
     * @param elements the output list, appended to
     */
    public void processNonStandardizeFields(final List<Field> input, final List<Element> elements) {
        input.stream()
            .filter(f -> f.getContent() != null && !DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.containsKey(f.getDataType()))
            .map(f -> new Element(Collections.singletonMap(ElementModifier.NONE, normalise(f.getContent())), f.getDataType()))
            .forEach(elements::add);
    }

    /**
     * Builds the fields to send to GDQ Standardize. An empty list means there is nothing to send.
     *
     * @param input the input fields
     * @return the fields to standardise, never null
     */
    public List<StandardizeField> buildStandardizeFields(final List<Field> input) {
        return input.stream()
            .filter(f -> f.getContent() != null && DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.containsKey(f.getDataType()))
            .map(f -> new StandardizeField(f.getContent(), DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.get(f.getDataType())))
            .collect(Collectors.toList());
    }

    /**
     * Example: " José " becomes "JOSE".
     */
    private String normalise(final String input) {
        return StringUtils.stripAccents(input).toUpperCase().trim();
    }
}
