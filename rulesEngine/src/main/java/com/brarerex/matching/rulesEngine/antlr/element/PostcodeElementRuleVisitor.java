/*
 * Supplies postcode-specific accessors and comparator selection so the shared visitARule method
 * can build postcode rules, with POSTCODE_ELEMENT as the element token. visitARule expects at
 * least one postcode element expression. A single one becomes the rule's expression directly,
 * while two or more are wrapped in a CompoundExpression with Operator.OR in their original order.
 */
package com.brarerex.matching.rulesEngine.antlr.element;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;

import org.antlr.v4.runtime.tree.TerminalNode;

public class PostcodeElementRuleVisitor implements AbstractElementRuleVisitor<MatchingRulesetParser.PostcoderulereferenceContext,
        MatchingRulesetParser.PostcodeelementexpressionContext> {

    @Override
    public ElementExpression convertElementExpression(String group, ElementType element, MatchingRulesetParser.PostcodeelementexpressionContext elementExpressionContext) {
        // The postcode-specific comparison is preferred over Levenshtein, and the default
        // comparison is used only when neither is present; no Jaro-Winkler branch is checked for
        // postcodes.
        if (elementExpressionContext.postcode_comparison() != null) {
            return RulesetVisitorHelper.createElementExpressionWithPostcodeComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                    elementExpressionContext.postcode_comparison());
        }
        if (elementExpressionContext.levenshtein_comparison() != null) {
            return RulesetVisitorHelper.createElementExpressionWithLevenshteinComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                    elementExpressionContext.levenshtein_comparison());
        }
        return RulesetVisitorHelper.createElementExpressionWithDefaultComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                elementExpressionContext.default_comparison());
    }

    @Override
    public TerminalNode getMatchLevel(MatchingRulesetParser.PostcoderulereferenceContext ruleContext) {
        return ruleContext.MATCHLEVEL();
    }

    @Override
    public TerminalNode getElement(MatchingRulesetParser.PostcoderulereferenceContext ruleContext) {
        return ruleContext.POSTCODE_ELEMENT();
    }

    @Override
    public TerminalNode getGroup(MatchingRulesetParser.PostcoderulereferenceContext ruleContext) {
        // A null result here gives the rule an empty group string in visitARule.
        return ruleContext.GROUP();
    }
}
