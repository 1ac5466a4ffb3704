/*
 * Provides the title-specific accessors for the shared visitARule method, with TITLE_ELEMENT as
 * the element token. It offers no alternative comparators, so every title expression is built from
 * default_comparison.
 */
package com.brarerex.matching.rulesEngine.antlr.element;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;

import org.antlr.v4.runtime.tree.TerminalNode;

public class TitleElementRuleVisitor implements AbstractElementRuleVisitor<MatchingRulesetParser.TitlerulereferenceContext,
        MatchingRulesetParser.TitleelementexpressionContext> {

    @Override
    public ElementExpression convertElementExpression(String group, ElementType element, MatchingRulesetParser.TitleelementexpressionContext elementExpressionContext) {
        // No sub-context is inspected before building; the optional ELEMENTMODIFIER still goes
        // through getModifier, and the group and element type come from visitARule.
        return RulesetVisitorHelper.createElementExpressionWithDefaultComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                elementExpressionContext.default_comparison());
    }

    @Override
    public TerminalNode getMatchLevel(MatchingRulesetParser.TitlerulereferenceContext ruleContext) {
        return ruleContext.MATCHLEVEL();
    }

    @Override
    public TerminalNode getElement(MatchingRulesetParser.TitlerulereferenceContext ruleContext) {
        return ruleContext.TITLE_ELEMENT();
    }

    @Override
    public TerminalNode getGroup(MatchingRulesetParser.TitlerulereferenceContext ruleContext) {
        // When this is absent, visitARule substitutes an empty group string.
        return ruleContext.GROUP();
    }
}
