package com.brarerex.matching.rulesEngine.antlr.element;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.rule.Rule;
import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;
import com.brarerex.matching.rulesEngine.engine.rule.expression.Expression;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.CompoundExpression;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;
import com.brarerex.matching.rulesEngine.engine.rule.expression.types.Operator;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Shared logic for turning one parsed element rule reference into a Rule. R is the rule reference
 * context and E is the element expression context; each grammar variant supplies its own token
 * getters.
 */
public interface AbstractElementRuleVisitor<R extends ParserRuleContext, E extends ParserRuleContext> {

    /**
     * Generically takes the generated context for the rule reference and the element expressions and uses them to create a {@link Rule}
     * for the ruleset.
     * @param ruleSet the ruleset to add the new rule to.
     * @param definedRules the rules that have been defined so far.
     * @param ruleContext the rule reference to create the rule from.
     * @param elementExpressions the expressions that reference the rule.
     */
    default void visitARule(Ruleset ruleSet, Set<RuleReference> definedRules, R ruleContext, List<E> elementExpressions) {
        // getMatchLevel and getElement must return a node here, since getText is called on it
        // directly. Only the group is treated as optional.
        MatchLevel matchLevel = RulesetVisitorHelper.convertMatchLevel(getMatchLevel(ruleContext).getText());
        String elementString = getElement(ruleContext).getText();
        // The converted type is used for the expressions, but the raw element text is what goes
        // into the RuleReference below.
        ElementType elementType = RulesetVisitorHelper.convertElement(elementString);
        // A rule without a group gets the empty string, so every reference and expression carries
        // a non-null group.
        String group = (getGroup(ruleContext) != null) ? getGroup(ruleContext).getText() : "";
        Expression expression;
        // Several expressions for one rule are ORed together. LinkedHashSet keeps their source
        // order and drops any that equal an earlier one.
        if (elementExpressions.size() > 1) {
            LinkedHashSet<Expression> elementExpressionSet = elementExpressions.stream().map(ee -> convertElementExpression(group, elementType, ee))
                    .collect(Collectors.toCollection(LinkedHashSet::new));
            expression = new CompoundExpression(elementExpressionSet, Operator.OR);
        } else {
            // elementExpressions must hold at least one entry. An empty list throws
            // IndexOutOfBoundsException here.
            expression = convertElementExpression(group, elementType, elementExpressions.get(0));
        }
        // The reference is keyed by group, element text and match level, so later rules can look
        // it up by the same three values.
        RuleReference elementGroupRuleReference = new RuleReference(group, elementString, matchLevel);
        // The reference is recorded as defined before the rule is added to the ruleset.
        definedRules.add(elementGroupRuleReference);
        Rule rule = new Rule(elementGroupRuleReference, expression);
        ruleSet.addRule(rule);
    }

    /**
     * Converts an element expression context to an {@link com.brarerex.matching.rulesEngine.engine.rule.expression.Expression}.
     * @param group the element's group.
     * @param element the element's type.
     * @param elementExpressionContext the element expression information from the ruleset.
     * @return the relative expression.
     */
    ElementExpression convertElementExpression(String group, ElementType element, E elementExpressionContext);

    // These getters are used by the generic ERV to get information from the parsers.
    // These are needed as getting this information from the individual parsers does not cause them to inherit from a base parser.
    TerminalNode getMatchLevel(R ruleContext);
    /**
     * Must not return null, because visitARule reads its text unchecked.
     */
    TerminalNode getElement(R ruleContext);
    /**
     * May return null when the rule has no group. visitARule then substitutes an empty string.
     */
    TerminalNode getGroup(R ruleContext);

}
