/*
 * Converts forename rule references and their element expressions for the shared visitARule flow,
 * with FORENAMES_ELEMENT as the element token. visitARule calls the three getters on the rule
 * reference, then calls this class's converter once per forename element expression, joining
 * several results in an OR CompoundExpression.
 */
package com.brarerex.matching.rulesEngine.antlr.element;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;

import org.antlr.v4.runtime.tree.TerminalNode;

public class ForenameElementRuleVisitor implements AbstractElementRuleVisitor<MatchingRulesetParser.ForenamerulereferenceContext,
        MatchingRulesetParser.ForenameelementexpressionContext> {

    @Override
    public ElementExpression convertElementExpression(String group, ElementType element, MatchingRulesetParser.ForenameelementexpressionContext elementExpressionContext) {
        // Comparison kinds are tried in a fixed order: forename-specific, then Levenshtein, then
        // Jaro-Winkler, with the default comparison as the last resort. Only the first non-null
        // sub-context is used, so reordering these checks changes which comparator is built when
        // more than one is present.
        if (elementExpressionContext.forename_comparison() != null) {
            return RulesetVisitorHelper.createElementExpressionWithForenameComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                    elementExpressionContext.forename_comparison());
        }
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
    public TerminalNode getMatchLevel(MatchingRulesetParser.ForenamerulereferenceContext ruleContext) {
        return ruleContext.MATCHLEVEL();
    }

    @Override
    public TerminalNode getElement(MatchingRulesetParser.ForenamerulereferenceContext ruleContext) {
        // The text of this token feeds both convertElement and the RuleReference name in
        // visitARule.
        return ruleContext.FORENAMES_ELEMENT();
    }

    @Override
    public TerminalNode getGroup(MatchingRulesetParser.ForenamerulereferenceContext ruleContext) {
        return ruleContext.GROUP();
    }
}
