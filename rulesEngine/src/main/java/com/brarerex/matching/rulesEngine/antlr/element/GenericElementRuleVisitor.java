/*
 * Handles generic element rule references for the shared visitARule default method, using
 * GENERIC_ELEMENT as the element token. That method resolves the match level, element type and
 * group through these getters and builds one ElementExpression per generic element expression with
 * convertElementExpression. It then registers the resulting RuleReference in definedRules before
 * adding the Rule to the ruleset.
 */
package com.brarerex.matching.rulesEngine.antlr.element;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;

import org.antlr.v4.runtime.tree.TerminalNode;

public class GenericElementRuleVisitor implements AbstractElementRuleVisitor<MatchingRulesetParser.GenericrulereferenceContext,
        MatchingRulesetParser.GenericelementexpressionContext> {

    @Override
    public ElementExpression convertElementExpression(String group, ElementType element, MatchingRulesetParser.GenericelementexpressionContext elementExpressionContext) {
        // Levenshtein comparison is checked first, then Jaro-Winkler; when neither sub-context is
        // present, the expression is built from default_comparison. The modifier token is read the
        // same way in every branch.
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
    public TerminalNode getMatchLevel(MatchingRulesetParser.GenericrulereferenceContext ruleContext) {
        // Its text goes through convertMatchLevel and is stored on the RuleReference.
        return ruleContext.MATCHLEVEL();
    }

    @Override
    public TerminalNode getElement(MatchingRulesetParser.GenericrulereferenceContext ruleContext) {
        return ruleContext.GENERIC_ELEMENT();
    }

    @Override
    public TerminalNode getGroup(MatchingRulesetParser.GenericrulereferenceContext ruleContext) {
        return ruleContext.GROUP();
    }
}
