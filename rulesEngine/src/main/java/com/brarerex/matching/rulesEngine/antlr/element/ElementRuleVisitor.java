/*
 * Adapts the shared visitARule logic to the plain element rule reference, whose element token is
 * ELEMENT. visitARule uses the element text both to pick the ElementType and to name the
 * RuleReference, and it treats a null GROUP as an empty group string. Each element expression
 * becomes one ElementExpression through convertElementExpression.
 */
package com.brarerex.matching.rulesEngine.antlr.element;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;

import org.antlr.v4.runtime.tree.TerminalNode;

public class ElementRuleVisitor implements AbstractElementRuleVisitor<MatchingRulesetParser.ElementrulereferenceContext,
        MatchingRulesetParser.ElementexpressionContext> {


    @Override
    public ElementExpression convertElementExpression(String group, ElementType element, MatchingRulesetParser.ElementexpressionContext elementExpressionContext) {
        // Levenshtein is checked before Jaro-Winkler, so if a context held both, the Levenshtein
        // branch wins; the default comparator is the fallback when neither is present.
        if (elementExpressionContext.levenshtein_comparison() != null) {
            return RulesetVisitorHelper.createElementExpressionWithLevenshteinComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                    elementExpressionContext.levenshtein_comparison());
        }
        if (elementExpressionContext.jaro_winkler_comparison() != null) {
            return RulesetVisitorHelper.createElementExpressionWithJaroWinklerComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                    elementExpressionContext.jaro_winkler_comparison());
        }
        return RulesetVisitorHelper.createElementExpressionWithDefaultComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                elementExpressionContext.default_comparison());
    }

    @Override
    public TerminalNode getMatchLevel(MatchingRulesetParser.ElementrulereferenceContext ruleContext) {
        return ruleContext.MATCHLEVEL();
    }

    @Override
    public TerminalNode getElement(MatchingRulesetParser.ElementrulereferenceContext ruleContext) {
        return ruleContext.ELEMENT();
    }

    @Override
    public TerminalNode getGroup(MatchingRulesetParser.ElementrulereferenceContext ruleContext) {
        // May return null when the reference has no group, in which case visitARule uses an empty
        // group.
        return ruleContext.GROUP();
    }
}
