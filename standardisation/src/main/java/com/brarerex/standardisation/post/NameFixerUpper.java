/*
 * Repairs a list of standardised name results in place when the granular name parts the user
 * supplied are not reproduced in it. checkAndFixStandardisedOutput picks mixed mode when a
 * non-null NAME field sits alongside granular parts, and granular mode otherwise. It repairs only
 * when the match check fails. A repair removes the name, gender and country results, re-adds the
 * input fields uppercased, reconciles the title and appends one concatenated Name result, so the
 * output list must accept removals and additions.
 */
package com.brarerex.standardisation.post;

import com.brarerex.standardisation.api.enums.DataType;
import com.brarerex.standardisation.api.enums.ElementModifier;
import com.brarerex.standardisation.api.types.Field;
import com.brarerex.standardize.StandardizeResult;
import com.brarerex.standardize.StandardizeResultDataType;
import com.zalmeto.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;

/**
 * Contains logic for fixing up a name where the standardised name grouping does not match the
 * supplied name fields.
 */
public class NameFixerUpper {

    /**
     * Being an EnumSet, it iterates in DataType declaration order rather than the order written
     * here, and that iteration fixes the part order in concatenateGranularNameFields.
     */
    private static final Set<DataType> GRANULAR_NAME_FIELDS = EnumSet.of(
        DataType.TITLE,
        DataType.FORENAMES,
        DataType.SURNAMEPREFIX,
        DataType.SURNAME,
        DataType.SURNAMESUFFIX,
        DataType.HONORIFICS);
    /**
     * Maps each granular input type, plus NAME, to the result type used to find or create its
     * StandardizeResult; its values also seed the list of result types removed during a repair.
     */
    private static final Map<DataType, StandardizeResultDataType> DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE = new EnumMap<>(DataType.class);
    private static final Logger LOGGER = LoggerFactory.getLogger(NameFixerUpper.class);

    static {

        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.TITLE, StandardizeResultDataType.Title);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.FORENAMES, StandardizeResultDataType.Forenames);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.SURNAMEPREFIX, StandardizeResultDataType.SurnamePrefix);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.SURNAME, StandardizeResultDataType.Surname);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.SURNAMESUFFIX, StandardizeResultDataType.SurnameSuffix);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.HONORIFICS, StandardizeResultDataType.Honorifics);
        DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.put(DataType.NAME, StandardizeResultDataType.Name);

    }

    /**
     * Removed in a repair on top of the mapped name types; the combined list is only tested with
     * contains, so Name appearing in both makes no difference.
     */
    private static final Set<StandardizeResultDataType> ADDITIONAL_FIELDS_TO_REMOVE = EnumSet.of(
        StandardizeResultDataType.Gender,
        StandardizeResultDataType.Country,
        StandardizeResultDataType.CountryIso3,
        StandardizeResultDataType.Name
    );
    /**
     * Checks the supplied standardised name fields against the original input fields.
     * On detecting a mismatch it replaces any standardised name output with a raw
     * concatenation of the original input fields.
     *
     * @param input  the original input fields
     * @param output the standardised output fields
     */
    public void checkAndFixStandardisedOutput(
        final List<Field> input,
        final List<StandardizeResult> output) {

        // Mixed input is tested first because it also passes the granular test: NAME plus SURNAME
        // with a mismatch gets full replacement, while SURNAME alone with a mismatch takes the
        // second branch. If the fields match, the match check simply runs again in the second
        // condition and nothing changes.
        if (inputContainsMixedGenericAndGranularNameFields(input) && !userSuppliedGranularFieldsMatchOutput(input, output)) {
            // full name replacement
            fixStandardisedOutput(input, output, true);
        } else if (inputContainsGranularNameFields(input) && !userSuppliedGranularFieldsMatchOutput(input, output)) {
            // correct misclassified fields
            fixStandardisedOutput(input, output, false);
        }
    }

    /**
     * Fields with null content are ignored, so such a field never triggers a repair on its own.
     */
    private boolean inputContainsGranularNameFields(final List<Field> input) {
        return input.stream().anyMatch(f -> f.getContent() != null && GRANULAR_NAME_FIELDS.contains(f.getDataType()));
    }

    /**
     * True only when a NAME field with content and at least one granular field with content are
     * both present.
     */
    private boolean inputContainsMixedGenericAndGranularNameFields(final List<Field> input) {
        return input.stream().anyMatch(f -> f.getContent() != null && f.getDataType() == DataType.NAME)
            && inputContainsGranularNameFields(input);
    }

    /**
     * Every granular input field with content needs a result of its mapped type that reproduces
     * it, and the first miss returns false. Collecting into a Set drops fields that are equal
     * under Field.equals.
     */
    private boolean userSuppliedGranularFieldsMatchOutput(final List<Field> input, final List<StandardizeResult> output) {

        final Set<Field> fieldsToCheck = input.stream().filter(i -> i.getContent() != null && GRANULAR_NAME_FIELDS.contains(i.getDataType())).collect(Collectors.toSet());

        for (Field field : fieldsToCheck) {
            // Only the first result of the mapped type is compared, so a later result of the same
            // type cannot turn a mismatch into a match.
            final Optional<StandardizeResult> outputField = output.stream().filter(sr -> sr.getDataType() == DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.get(field.getDataType())).findFirst();

            if (!outputField.isPresent()) {
                return false;
            }

            // Since && binds tighter than ||, this is two per-type tests: surnames use the looser
            // surnameMatches, and every other type needs a case-insensitive match against one
            // value of its result.
            if (field.getDataType() != DataType.SURNAME && !inputStringEqualsStandardisedContent(field.getContent(), outputField.get())
                || field.getDataType() == DataType.SURNAME && !surnameMatches(field, output)) {

                return false;
            }

        }
        return true;
    }

    /**
     * True when the input equals, ignoring case, any value in the content map under any modifier
     * key; the input must be non-null because equalsIgnoreCase is called on it.
     */
    private boolean inputStringEqualsStandardisedContent(final String input, final StandardizeResult standardizeResult) {
        boolean foundMatch = false;
        for (String standardizedString : standardizeResult.getContent().values()) {
            if (input.equalsIgnoreCase(standardizedString)) {
                foundMatch = true;
            }
        }
        return foundMatch;
    }

    /**
     * Tries a direct match first. It then joins the NONE values of the first SurnamePrefix,
     * Surname and SurnameSuffix results, using an empty string for any that is missing, and
     * compares that with the input minus spaces. For example, "de la Cruz" becomes "delaCruz",
     * which matches prefix "DELA" plus surname "CRUZ". Spaces inside the output values are kept.
     */
    private boolean surnameMatches(final Field inputSurname, final List<StandardizeResult> output) {
        final Optional<StandardizeResult> surname = output.stream().filter(sr -> sr.getDataType() == StandardizeResultDataType.Surname).findFirst();
        if (surname.isPresent()) {
            if (inputStringEqualsStandardisedContent(inputSurname.getContent(), surname.get())) {
                return true;
            }

            String outputPrefix = output.stream().filter(sr -> sr.getDataType() == StandardizeResultDataType.SurnamePrefix).map(sr -> sr.getContent().get(ElementModifier.NONE.getValue())).findFirst().orElse("");
            String outputSurname = output.stream().filter(sr -> sr.getDataType() == StandardizeResultDataType.Surname).map(sr -> sr.getContent().get(ElementModifier.NONE.getValue())).findFirst().orElse("");
            String outputSuffix = output.stream().filter(sr -> sr.getDataType() == StandardizeResultDataType.SurnameSuffix).map(sr -> sr.getContent().get(ElementModifier.NONE.getValue())).findFirst().orElse("");
            return inputSurname.getContent().replace(" ", "").equalsIgnoreCase(outputPrefix + outputSurname + outputSuffix);
        } else {
            return inputSurname.getContent().isEmpty();
        }
    }

    /**
     * Title survives the removal, so addInputFields and fixTitle can still see the standardised
     * title when deciding which input field is the title; the new Name is appended last, after the
     * old Name results are gone.
     */
    private void fixStandardisedOutput(final List<Field> input, final List<StandardizeResult> output, final boolean isMixedInput) {

        Set<StandardizeResult> fieldsToRemove = getOutputFieldsToRemove(output);
        // remove all name fields from standardised output
        output.removeAll(fieldsToRemove);
        // add the granular field inputs to the output and include any generic inputs for mixed input list
        addInputFields(input, output, isMixedInput);
        // replace the standardised title with the supplied title if they don't match
        fixTitle(input, output);
        if (isMixedInput) {
            //add concatenated string from original input
            output.add(new StandardizeResult(Collections.singletonMap(ElementModifier.NONE.getValue(), concatenateMixedNameFields(input)), StandardizeResultDataType.Name));
        } else {
            //add concatenated string from original input
            output.add(new StandardizeResult(Collections.singletonMap(ElementModifier.NONE.getValue(), concatenateGranularNameFields(input)), StandardizeResultDataType.Name));
        }
    }

    /**
     * Title is taken out of the type list so the standardised title stays in the output for
     * fixTitle to judge.
     */
    private Set<StandardizeResult> getOutputFieldsToRemove(final List<StandardizeResult> output) {
        List<StandardizeResultDataType> fieldTypesToRemove = new ArrayList<>(DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.values());
        fieldTypesToRemove.addAll(ADDITIONAL_FIELDS_TO_REMOVE);
        fieldTypesToRemove.remove(StandardizeResultDataType.Title);
        return output.stream().filter(sr -> fieldTypesToRemove.contains(sr.getDataType())).collect(Collectors.toSet());
    }

    /**
     * Skips whichever field getInputTitle picks as the title, leaving it to fixTitle.
     * Collectors.toSet gives no defined iteration order, so the added results come in no fixed
     * order.
     */
    private void addInputFields(final List<Field> input, final List<StandardizeResult> output, final boolean isMixedInput) {

        Set<Field> fieldsToAdd = input.stream().filter(f -> GRANULAR_NAME_FIELDS.contains(f.getDataType())).collect(Collectors.toSet());
        if(isMixedInput) {
            fieldsToAdd.addAll(input.stream().filter(f -> f.getDataType() == DataType.NAME).collect(Collectors.toList()));
        }
        getInputTitle(input, output).ifPresent(fieldsToAdd::remove);
        fieldsToAdd.forEach(f -> {
            output.add(new StandardizeResult(Collections.singletonMap(ElementModifier.NONE.getValue(), f.getContent().toUpperCase()), DATA_TYPE_TO_STANDARDIZE_RESULT_DATA_TYPE.get(f.getDataType())));
            LOGGER.info("Input field {} (type {}) not standardised - returning as supplied", f.getContent(), f.getDataType());
        });
    }

    /**
     * Works only on a mismatch. The input title is found before the first Title result is dropped,
     * because getInputTitle's fallback needs that result. Input TITLE "Dr" against output Title
     * "MR" ends with one Title "DR", while an output Title with no identifiable input title is
     * simply removed.
     */
    private void fixTitle(final List<Field> input, final List<StandardizeResult> output) {
        if (!titleMatches(input, output)) {
            Optional<Field> inputTitle = getInputTitle(input, output);
            Optional<StandardizeResult> outputTitle = output.stream().filter(sr -> sr.getDataType() == StandardizeResultDataType.Title).findFirst();
            outputTitle.ifPresent(output::remove);
            inputTitle.ifPresent(
                field -> {
                    output.add(new StandardizeResult(Collections.singletonMap(ElementModifier.NONE.getValue(), field.getContent().toUpperCase()), StandardizeResultDataType.Title));
                });
        }
    }

    /**
     * Both absent counts as a match, exactly one present is a mismatch, and both present compares
     * content.
     */
    private boolean titleMatches(final List<Field> input, final List<StandardizeResult> output) {
        final Optional<Field> inputTitle = getInputTitle(input, output);
        final Optional<StandardizeResult> outputTitle = output.stream().filter(sr -> sr.getDataType() == StandardizeResultDataType.Title).findFirst();

        if (!inputTitle.isPresent() && !outputTitle.isPresent()) {
            return true;
        } else if (inputTitle.isPresent() && outputTitle.isPresent()) {
            return inputStringEqualsStandardisedContent(inputTitle.get().getContent(), outputTitle.get());
        } else {
            return false;
        }
    }

    /**
     * Prefers the first TITLE field. Failing that, when an output Title is present, it takes an
     * input field of any type equal to one of that title's values; since the loop keeps assigning,
     * the last such field wins.
     */
    private Optional<Field> getInputTitle(final List<Field> input, final List<StandardizeResult> output) {
        Optional<Field> inputTitle = input.stream().filter(f -> f.getDataType() == DataType.TITLE).findFirst();
        final Optional<StandardizeResult> outputTitle = output.stream().filter(sr -> sr.getDataType() == StandardizeResultDataType.Title).findFirst();

        if (!inputTitle.isPresent() && outputTitle.isPresent()) {
            for (Field field : input) {
                if (inputStringEqualsStandardisedContent(field.getContent(), outputTitle.get())) {
                    inputTitle = Optional.of(field);
                }
            }
        }
        return inputTitle;
    }

    /**
     * Takes the first field of each granular type in EnumSet order. Every part gets a trailing
     * space except a surname prefix, so prefix "Mac" then surname "Leod" yields "MACLEOD" once
     * uppercased and trimmed.
     */
    private String concatenateGranularNameFields(final List<Field> input) {

        List<String> orderedNameFields = new ArrayList<>();

        GRANULAR_NAME_FIELDS.forEach(granularFieldType -> {
            Optional<Field> field = input.stream().filter(inputField -> inputField.getDataType() == granularFieldType).findFirst();
            if (field.isPresent()) {
                if (field.get().getDataType() == DataType.SURNAMEPREFIX) {
                    orderedNameFields.add(field.get().getContent());
                } else {
                    orderedNameFields.add(field.get().getContent() + " ");
                }
            }
        });

        return orderedNameFields.stream().collect(Collectors.joining("")).toUpperCase().trim();
    }

    /**
     * Keeps every NAME and granular field in input order, duplicates included, with the same
     * spacing rule: NAME "Jo Bloggs" then SURNAMESUFFIX "Jr" gives "JO BLOGGS JR".
     */
    private String concatenateMixedNameFields(final List<Field> input) {
        List<Field> nameFields = input.stream()
            .filter(f -> GRANULAR_NAME_FIELDS.contains(f.getDataType()) || f.getDataType() == DataType.NAME)
            .collect(Collectors.toList());
        List<String> orderedNameFields = new ArrayList<>();

        nameFields.forEach(f -> {
            if (f.getDataType() == DataType.SURNAMEPREFIX) {
                orderedNameFields.add(f.getContent());
            } else {
                orderedNameFields.add(f.getContent() + " ");
            }
        });

        return orderedNameFields.stream().collect(Collectors.joining("")).toUpperCase().trim();
    }

}
