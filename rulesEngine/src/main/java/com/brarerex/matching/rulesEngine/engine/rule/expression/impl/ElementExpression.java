package com.brarerex.matching.rulesEngine.engine.rule.expression.impl;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.StandardisedElement;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.cache.CacheExpression;
import com.brarerex.matching.rulesEngine.engine.cache.ScoreCache;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.expression.Expression;
import com.zalmeto.logger.LoggerFactory;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;

/**
 * Class that represents a single element expression, which consists of an element type, an optional element group,
 * an element modifier, a comparator function, and a set of result criteria. For a given candidate pair, the values of
 * the given element type are standardised with the given element modifier and reduced to one string per record. The
 * comparator then compares the two strings, and the result is tested against the set of result criteria. If a result
 * criteria is matched, the method returns true, otherwise false.
 */
@SuppressWarnings("PMD.CommentDefaultAccessModifier")
public class ElementExpression implements Expression {

    private static final Logger logger = LoggerFactory.getLogger(ElementExpression.class);
    /**
     * Shared fallback when an element has no value for the requested modifier, so that element
     * compares as "".
     */
    private static final StandardisedElement EMPTY_STANDARDISED_ELEMENT = new StandardisedElement("");

    private final ElementType elementType;
    private final String elementGroup;
    private final String elementModifier;
    private final Comparator comparator;
    private final Set<Result> resultSet;

    /**
     * Constructor for single element tests. The element group is set to an empty String.
     *
     * @param elementType     is the element type on which the test will act
     * @param elementModifier is the modifier to apply to the element before comparison
     * @param comparator      is the comparator function which will compare pairs of element values
     * @param resultSet       is the set of results which represent passing results
     */
    public ElementExpression(final ElementType elementType,
                             final String elementModifier,
                             final Comparator comparator,
                             final Set<Result> resultSet) {
        this.elementType = elementType;
        this.elementModifier = elementModifier;
        this.comparator = comparator;
        this.resultSet = resultSet;
        // An empty group selects the all-groups path in evaluate and toRuleString.
        this.elementGroup = "";
    }

    /**
     * Constructor for tests on an element within an element group. A leading '#' is stripped from the group label.
     *
     * @param elementGroup    is the group in which the element value will be extracted from a record
     * @param elementType     is the element type on which the test will act
     * @param elementModifier is the modifier to apply to the element before comparison
     * @param comparator      is the comparator function which will compare pairs of element values
     * @param resultSet       is the set of results which represent passing results
     */
    public ElementExpression(final String elementGroup,
                             final ElementType elementType,
                             final String elementModifier,
                             final Comparator comparator,
                             final Set<Result> resultSet) {
        this.elementType = elementType;
        // Only one leading '#' is removed, so "#A" and "A" build equal expressions. A null group
        // throws here.
        this.elementGroup = elementGroup.startsWith("#") ? elementGroup.substring(1) : elementGroup;
        this.elementModifier = elementModifier;
        this.comparator = comparator;
        this.resultSet = resultSet;
    }


    public ElementType getElementType() {
        return elementType;
    }

    public String getElementGroup() {
        return elementGroup;
    }

    public String getElementModifier() {
        return elementModifier;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public Set<Result> getResultSet() {
        return resultSet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean evaluate(final CandidatePair candidatePair,
                            final ScoreCache scoreCache,
                            final Ruleset ruleSet,
                            final List<String> auditList) {

        // Check the cache for a score
        if (scoreCache.getExpressionResult(convertToCacheExpression()) != null) {
            // The cached Result is tested against this expression's own resultSet. Expressions
            // that differ only in resultSet therefore share one comparison. This path adds no
            // audit line.
            final Boolean result = comparator.passes(
                    scoreCache.getExpressionResult(convertToCacheExpression()),
                    resultSet);
            logger.debug("Evaluated {}:{} (result from score cache) ", this, result);
            return result;
        } else {
            String element1;
            String element2;

            // Get the standardised value string of the element type for both records in the candidate pair,
            // either across all groups or within the configured element group.

            if (elementGroup.isEmpty()) {
                element1 = getElementString(candidatePair.left());
                element2 = getElementString(candidatePair.right());
            } else {
                element1 = getElementStringForGroup(candidatePair.left());
                element2 = getElementStringForGroup(candidatePair.right());
            }

            // Both arguments are non-null; a record without the element type supplies "".
            final Result result = comparator.compare(element1, element2);
            // Stored before the criteria are tested, so any expression with the same type, group,
            // modifier and comparator reuses this comparison.
            scoreCache.addExpressionResult(convertToCacheExpression(), result);

            final Boolean passes = comparator.passes(result, resultSet);
            final String audit = String.format("\t\t%s evaluates [%s] -> (%s and %s) = [%s];", this.toRuleString(), passes.toString().toUpperCase(), element1, element2, result.toString());
            auditList.add(audit);
            logger.debug(audit);
            return passes;
        }
    }

    @Override
    public String toString() {
        return "ElementExpression{"
            + "elementType=" + elementType
            + ", elementGroup=" + elementGroup
            + ", elementModifier='" + elementModifier + '\''
            + ", comparator=" + comparator.getType()
            + ", resultSet=" + resultSet
            + '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ElementExpression that = (ElementExpression) o;
        return Objects.equals(elementType, that.elementType)
            && Objects.equals(elementGroup, that.elementGroup)
            && Objects.equals(elementModifier, that.elementModifier)
            && Objects.equals(comparator, that.comparator)
            && Objects.equals(resultSet, that.resultSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(elementType, elementGroup, elementModifier, comparator, resultSet);
    }

    /**
     * Method to convert the ElementExpression object to a CacheExpression so that the data can be stored in the
     * ScoreCache.
     */
    private CacheExpression convertToCacheExpression() {
        // The key leaves out resultSet on purpose, so one comparison serves every set of pass
        // criteria.
        return new CacheExpression(elementType, elementGroup, elementModifier, comparator);
    }

    /*Builds the textual form of this expression used in the audit list*/
    private String toRuleString() {
        if (elementGroup.equals("")) {
            return elementType + " element " + elementModifier + modifierToString(comparator.getType().toString())
                + resultSet.toString();
        } else {
            return elementType + " element " + elementGroup + " element group " + elementModifier
                + modifierToString(comparator.getType().toString()) + resultSet.toString();
        }
    }

    /*Generates the modifier string*/
    private String modifierToString(final String modifier) {
        // An empty comparator name adds nothing; otherwise a dot is prefixed, so LEVENSHTEIN gives
        // ".LEVENSHTEIN".
        return modifier.isEmpty() ? "" : "." + modifier;
    }

    /*Uses the element modifier to retrieve the StandardisedElement of each matching element in the record,
     * falling back to an empty standardised element, and returns the first value in sorted order or ""*/
    private String getElementString(final Record record) {
        // Only the smallest value in sorted order, across all groups, is compared. For example,
        // "SMITH" and "JONES" give "JONES". The modifier is looked up only per matching element,
        // so with no matching element it is never resolved and "" is returned.
        return record.getElementGroups()
            .stream()
            .flatMap(eg -> eg.getElements().stream())
            .filter(e -> e.getElementType() == elementType)
            .map(e -> (e.getStandardisedElements()).getOrDefault(ElementModifier.valueOf(
                elementModifier.toUpperCase()), EMPTY_STANDARDISED_ELEMENT).getValue())
            .sorted()
            .findFirst()
            .orElse("");
    }

    /*For each matching element in the groups with this expression's label, it uses the element modifier to retrieve
     * the corresponding StandardisedElement value, then joins the sorted values with spaces*/
    private String getElementStringForGroup(final Record record) {
        // Unlike getElementString, every value is kept, sorted and space-joined: "B" and "A" give
        // "A B". An element without the modifier adds "", so "A" plus a missing value gives " A".
        // No match gives "".
        return record.getElementGroups()
            .stream()
            .filter(eg -> eg.getLabel().equals(elementGroup))
            .flatMap(eg -> eg.getElements().stream())
            .filter(e -> e.getElementType() == elementType)
            .map(e -> e.getStandardisedElements().getOrDefault(ElementModifier.valueOf(
                elementModifier.toUpperCase()), EMPTY_STANDARDISED_ELEMENT).getValue())
            .sorted()
            .collect(Collectors.joining(" "));
    }
}
