/*
 * Lets the shared visitARule method build premise rules by exposing the MATCHLEVEL,
 * PREMISE_ELEMENT and GROUP tokens and by choosing a comparator for each premise element
 * expression. Every expression converted here receives the same group and ElementType, both
 * derived once per rule reference in visitARule. As a result, all alternatives in an OR compound
 * refer to the same element.
 */
package com.brarerex.matching.rulesEngine.antlr.element;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;

import org.antlr.v4.runtime.tree.TerminalNode;

public class PremiseElementRuleVisitor implements AbstractElementRuleVisitor<MatchingRulesetParser.PremiserulereferenceContext,
        MatchingRulesetParser.PremiseelementexpressionContext> {

    @Override
    public ElementExpression convertElementExpression(String group, ElementType element, MatchingRulesetParser.PremiseelementexpressionContext elementExpressionContext) {
        // Premise comparison wins over Levenshtein, and the default comparison is the fallback; as
        // with postcodes, no Jaro-Winkler option is checked.
        if (elementExpressionContext.premise_comparison() != null) {
            return RulesetVisitorHelper.createElementExpressionWithPremiseComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                    elementExpressionContext.premise_comparison());
        }
        if (elementExpressionContext.levenshtein_comparison() != null) {
            return RulesetVisitorHelper.createElementExpressionWithLevenshteinComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                    elementExpressionContext.levenshtein_comparison());
        }
        return RulesetVisitorHelper.createElementExpressionWithDefaultComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                elementExpressionContext.default_comparison());
    }

    @Override
    public TerminalNode getMatchLevel(MatchingRulesetParser.PremiserulereferenceContext ruleContext) {
        return ruleContext.MATCHLEVEL();
    }

    @Override
    public TerminalNode getElement(MatchingRulesetParser.PremiserulereferenceContext ruleContext) {
        // Its text determines the ElementType passed back into convertElementExpression and also
        // names the RuleReference.
        return ruleContext.PREMISE_ELEMENT();
    }

    @Override
    public TerminalNode getGroup(MatchingRulesetParser.PremiserulereferenceContext ruleContext) {
        return ruleContext.GROUP();
    }
}
