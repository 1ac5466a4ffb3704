/*
 * Turns text from parsed ruleset contexts into domain values (element types, match levels, logical
 * operators, modifiers and comparator results) and builds element expressions that pair a new
 * comparator with its ordered set of accepted results. Each create method maps every result token
 * in its comparison context to a Result. The two edit-distance comparators use
 * convertEditDistanceResult; the rest use convertToResult against their own result enum. All
 * methods are static and keep no state. Bad input surfaces as IllegalArgumentException, thrown
 * either here or by an enum valueOf.
 */
package com.brarerex.matching.rulesEngine.antlr;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.impl.DateComparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.impl.DefaultComparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.impl.ForenameComparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.impl.JaroWinklerComparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.impl.LevenshteinComparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.impl.PostcodeComparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.impl.PremiseComparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DateResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DefaultResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.EditDistanceResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.ForenameResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.PostcodeResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.PremiseResult;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;
import com.brarerex.matching.rulesEngine.engine.rule.expression.types.Operator;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.Range;

/**
 * Static helper for converting ANTLR context variables into usable domain model values.
 */
public final class RulesetVisitorHelper {
    /**
     * Thrown by validateOperator when one compound expression holds both operators.
     */
    private static final String LOGICAL_OPERATOR_MISMATCH_ERROR = "Logical Operator mismatch. Cannot mix '|' and '&' together in compound expression";
    /**
     * Placeholder modifier text that getModifier returns when the grammar gave no modifier token.
     */
    private static final String NONE = "None";

    /**
     * Private constructor stops instantiation, since every member is static.
     */
    private RulesetVisitorHelper() {}

    /* Element Expression Helpers */
    static public ElementType convertElement(final String elementString) {
        // Upper-casing lets lower- or mixed-case grammar text match the enum constant names; text
        // naming no constant makes valueOf throw IllegalArgumentException.
        return ElementType.valueOf(elementString.toUpperCase());
    }

    static public MatchLevel convertMatchLevel(final String matchLevelString) {
        // Same case-insensitive lookup as convertElement, failing the same way on unknown names.
        return MatchLevel.valueOf(matchLevelString.toUpperCase());
    }

    static public Operator convertLogicalOperator(final String operator) {
        // Only the exact single-character tokens are accepted, so padded text such as " &" is
        // rejected; a null operator makes the String switch throw NullPointerException.
        switch (operator) {
            case "&":
                return Operator.AND;
            case "|":
                return Operator.OR;
            default:
                throw new IllegalArgumentException(String.format("Unrecognised logical operator '%s'. Allowed operators are '|' and '&'.", operator));

        }
    }

    /**
     * Validate that all the logical operators in a compound rule are the same.
     */
    static public void validateOperator(final List<MatchingRulesetParser.LoContext> lo) {
        // Every operator's text is compared with the first one's, so "&", "&", "|" fails on the
        // third. A single operator always passes. An empty list also passes, because anyMatch on
        // an empty stream is false and lo.get(0) is never evaluated.
        boolean differentOperator = lo.stream().anyMatch(e -> !e.getText().equals(lo.get(0).getText()));
        if (differentOperator) {
            throw new IllegalArgumentException(LOGICAL_OPERATOR_MISMATCH_ERROR);
        }
    }

    static public String getModifier(final TerminalNode elementModifier) {
        String modifier;
        // A missing modifier node yields the NONE placeholder rather than null, so callers always
        // get a string.
        if (elementModifier != null) {
            modifier = elementModifier.getText();
        }
        else {
            modifier = NONE;
        }
        return modifier;
    }

    static public Result convertToResult(final String resultName, final Result[] results) {
        // The comparator-specific values are searched first by their toString, so a name they
        // share with DefaultResult resolves to the specific type. Only when none match does
        // DefaultResult.valueOf run, and it throws IllegalArgumentException for an unknown name.
        for (Result value : results) {
            if (value.toString().equals(resultName)) {
                return value;
            }
        }
        return DefaultResult.valueOf(resultName);
    }

    static public Result convertEditDistanceResult(final String resultName) {
        // Only all-digit text, optionally ending in one percent sign, counts as an edit distance.
        // Anything else, such as a named result, goes to DefaultResult.valueOf below.
        if (resultName.matches("\\d+") || resultName.matches("\\d+%")) {
            int distance;
            EditDistanceResult.EditDistanceType editDistanceType;
            if (resultName.contains("%")) {
                // For example, "75%" parses to 75, which lies in the inclusive range 1 to 100 and
                // becomes a Percentage result; "0%" and "150%" are rejected.
                distance = Integer.parseInt(resultName.replace("%", ""));
                if (!Range.between(1,100).contains(distance)) {
                    throw new IllegalArgumentException("Percentage Edit Distance must be in range 1 - 100%");
                }
                editDistanceType = EditDistanceResult.EditDistanceType.Percentage;
            }
            else {
                // For example, "3" becomes a Distance of 3, while "0" is rejected. A digit string
                // too long for an int makes parseInt throw NumberFormatException.
                distance = Integer.parseInt(resultName);
                if (distance <= 0) {
                    throw new IllegalArgumentException("Edit Distance must be in greater than 0.");
                }
                editDistanceType = EditDistanceResult.EditDistanceType.Distance;
            }
            return new EditDistanceResult(distance, editDistanceType);
        }
        else {
            return DefaultResult.valueOf(resultName);
        }
    }

    static public ElementExpression createElementExpressionWithDefaultComparator(final String elementGroup, final ElementType element, final String modifier, final MatchingRulesetParser.Default_comparisonContext ctx) {
        // LinkedHashSet keeps the results in source order and drops repeated ones.
        LinkedHashSet<Result> results = ctx.generic_result().stream()
                .map(r -> convertToResult(r.getText(), DefaultResult.values()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        return new ElementExpression(elementGroup, element, modifier, new DefaultComparator(), results);
    }

    static public ElementExpression createElementExpressionWithLevenshteinComparator(final String elementGroup, final ElementType element, final String modifier, final MatchingRulesetParser.Levenshtein_comparisonContext ctx) {
        // Levenshtein and Jaro-Winkler results share convertEditDistanceResult, so both accept
        // counts, percentages or default result names.
        LinkedHashSet<Result> results = ctx.levenshtein_result().stream()
                .map(r -> convertEditDistanceResult(r.getText()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        return new ElementExpression(elementGroup, element, modifier, new LevenshteinComparator(), results);
    }

    static public ElementExpression createElementExpressionWithJaroWinklerComparator(final String elementGroup, final ElementType element, final String modifier, final MatchingRulesetParser.Jaro_winkler_comparisonContext ctx) {
        LinkedHashSet<Result> results = ctx.jaro_winkler_result().stream()
                .map(r -> convertEditDistanceResult(r.getText()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        return new ElementExpression(elementGroup, element, modifier, new JaroWinklerComparator(), results);
    }

    static public ElementExpression createElementExpressionWithPremiseComparator(final String elementGroup, final ElementType element, final String modifier, final MatchingRulesetParser.Premise_comparisonContext ctx) {
        // Premise tokens are matched against PremiseResult names before falling back to
        // DefaultResult.
        LinkedHashSet<Result> results = ctx.premise_result().stream()
                .map(r -> convertToResult(r.getText(), PremiseResult.values()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        return new ElementExpression(elementGroup, element, modifier, new PremiseComparator(), results);
    }

    static public ElementExpression createElementExpressionWithDateComparator(final String elementGroup, final ElementType element, final String modifier, final MatchingRulesetParser.Date_comparisonContext ctx) {
        // Date tokens are looked up among DateResult values first, then DefaultResult.
        LinkedHashSet<Result> results = ctx.date_result().stream()
                .map(r -> convertToResult(r.getText(), DateResult.values()))
                .collect(Collectors.toCollection(LinkedHashSet::new));

        return new ElementExpression(elementGroup, element, modifier, new DateComparator(), results);
    }

    static public ElementExpression createElementExpressionWithForenameComparator(final String elementGroup, final ElementType element, final String modifier, final MatchingRulesetParser.Forename_comparisonContext ctx) {
        // Forename tokens resolve against ForenameResult first, with DefaultResult as the
        // fallback.
        LinkedHashSet<Result> results = ctx.forename_result().stream()
                .map(r -> convertToResult(r.getText(), ForenameResult.values()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        return new ElementExpression(elementGroup, element, modifier, new ForenameComparator(), results);
    }

    static public ElementExpression createElementExpressionWithPostcodeComparator(final String elementGroup, final ElementType element, final String modifier, final MatchingRulesetParser.Postcode_comparisonContext ctx) {
        // Postcode tokens resolve against PostcodeResult first, then DefaultResult; each call
        // builds a new PostcodeComparator.
        LinkedHashSet<Result> results = ctx.postcode_result().stream()
                .map(r -> convertToResult(r.getText(), PostcodeResult.values()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        return new ElementExpression(elementGroup, element, modifier, new PostcodeComparator(), results);
    }
}
