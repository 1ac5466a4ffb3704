/*
 * Converts raw StandardizeResult values into Element objects appended to a caller's list,
 * stripping accents, uppercasing and trimming every string. Name is dropped, while Surname and
 * BuildingDescription are dropped one by one and rebuilt as concatenations of their parts. The
 * mapping must finish before the first FORENAMES element gets its ROOT_NAME and before the
 * concatenations run.
 */
package com.brarerex.standardisation.post;

import com.brarerex.standardisation.api.enums.DataType;
import com.brarerex.standardisation.api.enums.ElementModifier;
import com.brarerex.standardisation.api.exceptions.StandardisationProcessingException;
import com.brarerex.standardisation.api.types.Element;
import com.brarerex.standardisation.post.repository.ForenamesRepository;
import com.brarerex.standardize.StandardizeResult;
import com.brarerex.standardize.StandardizeResultDataType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts from {@code StandardizeResult} to {@code Element}, whilst performing additional fixes
 * to the raw output.
 */
public class OutputNormaliser {
    /**
     * Surname and BuildingDescription return later as concatenated elements; Name does not return
     * at all.
     */
    private static final EnumSet<StandardizeResultDataType> STANDARDIZE_RESULT_TYPES_TO_EXCLUDE = EnumSet.of(
        StandardizeResultDataType.Name,
        StandardizeResultDataType.BuildingDescription,
        StandardizeResultDataType.Surname);

    public void convertStandardizeResults(
        final List<StandardizeResult> standardizeResults,
        final List<Element> elements)
        throws StandardisationProcessingException {

        // A null destination is an error, and it is checked before the null-results case, which
        // adds nothing.
        if (elements == null) {
            throw new StandardisationProcessingException("elements cannot be null.");
        }

        if (standardizeResults == null) {
            return;
        }

        standardizeResults.stream()
            .filter(sr -> !STANDARDIZE_RESULT_TYPES_TO_EXCLUDE.contains(sr.getDataType()))
            .map(sr -> {
                // Keys map to ElementModifier via getByValue; Collectors.toMap throws
                // IllegalStateException if two keys give the same modifier.
                final Map<ElementModifier, String> normalisedContent = sr.getContent().entrySet()
                    .stream()
                    .collect(
                        Collectors.toMap(
                            e -> ElementModifier.getByValue(e.getKey()),
                            e -> normalise(e.getValue())));
                // The uppercased result type name must be a DataType constant, as SurnamePrefix
                // gives SURNAMEPREFIX; otherwise valueOf throws IllegalArgumentException.
                final DataType dataType = DataType.valueOf(sr.getDataType().toString().toUpperCase());
                return new Element(normalisedContent, dataType);
            })
            .forEach(elements::add);

        rootNameLookUp(elements);

        concatenateElements(standardizeResults, elements,
            DataType.SURNAME, "",
            StandardizeResultDataType.SurnamePrefix, StandardizeResultDataType.Surname);
        concatenateElements(standardizeResults, elements,
            DataType.BUILDINGDESCRIPTION, " ",
            StandardizeResultDataType.BuildingDescription, StandardizeResultDataType.BuildingType);
    }

    /**
     * Writes ROOT_NAME into the first FORENAMES element's own content map, looked up by its
     * normalised NONE value, so that map must accept puts.
     */
    private void rootNameLookUp(final List<Element> elements) {
        elements.stream().filter(e -> e.getElementType().equals(DataType.FORENAMES)).findFirst().ifPresent(e -> {
            final Map<ElementModifier, String> content = e.getContent();
            final String forenames = content.get(ElementModifier.NONE);
            content.put(ElementModifier.ROOT_NAME, ForenamesRepository.INSTANCE.lookUpRootName(forenames));
        });
    }

    /**
     * Appends the NONE value of every result of each type, in the order the types are passed, each
     * followed by the delimiter: prefix "van" and surname "Dyke" with "" give SURNAME "VANDYKE".
     * Nothing is added when no part exists, and a trailing space delimiter is trimmed by
     * normalise.
     */
    private void concatenateElements(
        final List<StandardizeResult> standardizeResults,
        final List<Element> elements,
        final DataType outputType,
        final String delimiter,
        final StandardizeResultDataType... inputTypes) {

        final StringBuilder builder = new StringBuilder();
        for (StandardizeResultDataType inputType : inputTypes) {
            for (StandardizeResult standardizeResult : standardizeResults) {
                if (standardizeResult.getDataType() == inputType) {
                    builder.append(standardizeResult.getContent().get(ElementModifier.NONE.getValue()));
                    builder.append(delimiter);
                }
            }
        }
        final String concatenatedString = builder.toString();
        if (!concatenatedString.isEmpty()) {
            final Element concatenatedElement = new Element(
                Collections.singletonMap(ElementModifier.NONE, normalise(concatenatedString)),
                outputType);
            elements.add(concatenatedElement);
        }

    }

    /**
     * Accents are stripped first, so "Émile " becomes "EMILE".
     */
    private String normalise(final String input) {
        return StringUtils.stripAccents(input).toUpperCase().trim();
    }
}
