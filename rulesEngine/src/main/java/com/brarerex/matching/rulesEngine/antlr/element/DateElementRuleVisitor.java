/*
 * Supplies the date-specific parse-tree accessors and the expression conversion that the shared
 * visitARule default method uses to turn a date rule reference into a Rule. visitARule reads the
 * MATCHLEVEL, DATE_ELEMENT and GROUP tokens through the getters here. It then calls
 * convertElementExpression once per date element expression and joins the results with OR when
 * there are several.
 */
package com.brarerex.matching.rulesEngine.antlr.element;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.ElementExpression;

import org.antlr.v4.runtime.tree.TerminalNode;

public class DateElementRuleVisitor implements AbstractElementRuleVisitor<MatchingRulesetParser.DaterulereferenceContext,
        MatchingRulesetParser.DateelementexpressionContext> {

    @Override
    public ElementExpression convertElementExpression(String group, ElementType element, MatchingRulesetParser.DateelementexpressionContext elementExpressionContext) {
        // A date_comparison sub-context takes priority, and the default comparison branch is used
        // only when it is absent; either branch passes the optional element modifier through
        // getModifier.
        if (elementExpressionContext.date_comparison() != null) {
            return RulesetVisitorHelper.createElementExpressionWithDateComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                    elementExpressionContext.date_comparison());
        }
        return RulesetVisitorHelper.createElementExpressionWithDefaultComparator(group, element, RulesetVisitorHelper.getModifier(elementExpressionContext.ELEMENTMODIFIER()),
                elementExpressionContext.default_comparison());
    }

    @Override
    public TerminalNode getMatchLevel(MatchingRulesetParser.DaterulereferenceContext ruleContext) {
        return ruleContext.MATCHLEVEL();
    }

    @Override
    public TerminalNode getElement(MatchingRulesetParser.DaterulereferenceContext ruleContext) {
        // The text of this token feeds both convertElement and the RuleReference name in
        // visitARule.
        return ruleContext.DATE_ELEMENT();
    }

    @Override
    public TerminalNode getGroup(MatchingRulesetParser.DaterulereferenceContext ruleContext) {
        return ruleContext.GROUP();
    }
}
