/*
 * Converts a parsed multi-element rule into a Rule and adds it to the ruleset. visitARule first
 * reads the rule's header, taking match level, name and optional group from whichever reference
 * kind the parser filled in, then converts the body. The body is a tree:
 * convertMultiElementExpressions and convertMultiElementExpression call each other to walk nested
 * groups, combining siblings into a CompoundExpression and handing each leaf to the visitor for
 * its element kind. The header's RuleReference is recorded in the caller's definedRules set before
 * the Rule is added.
 */
package com.brarerex.matching.rulesEngine.antlr.multi;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.element.DateElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.ElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.ForenameElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.GenericElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.PostcodeElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.PremiseElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.TitleElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.rule.Rule;
import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;
import com.brarerex.matching.rulesEngine.engine.rule.expression.Expression;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.CompoundExpression;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class MultiElementRuleVisitor
{
    /**
     * Shared message for two dead ends: a header with none of the seven reference kinds, and a
     * leaf with no element token.
     */
    private static final String UNRECOGNISED_ELEMENT_ERROR = "Cannot convert element expression: no viable terminal node available on context";

    /**
     * One converter per element kind, built once with this visitor and reused for every leaf;
     * which one runs depends only on the element token present in the leaf.
     */
    private final DateElementRuleVisitor dateElementRuleVisitor = new DateElementRuleVisitor();
    private final ElementRuleVisitor elementRuleVisitor = new ElementRuleVisitor();
    private final ForenameElementRuleVisitor forenameElementRuleVisitor = new ForenameElementRuleVisitor();
    private final GenericElementRuleVisitor genericElementRuleVisitor = new GenericElementRuleVisitor();
    private final PostcodeElementRuleVisitor postcodeElementRuleVisitor = new PostcodeElementRuleVisitor();
    private final PremiseElementRuleVisitor premiseElementRuleVisitor = new PremiseElementRuleVisitor();
    private final TitleElementRuleVisitor titleElementRuleVisitor = new TitleElementRuleVisitor();

    public MultiElementRuleVisitor()
    {
    }

    public void visitARule(Ruleset ruleSet,
                           Set<RuleReference> definedRules,
                           MatchingRulesetParser.MultielementruleContext ctx)
    {
        // Declared final and left unassigned, so the compiler requires each branch below to set
        // all three or throw.
        final MatchLevel level;
        final String name;
        final String elementGroup;

        final MatchingRulesetParser.ElementrulereferenceContext elementruleRef = ctx.elementrulereference();
        final MatchingRulesetParser.TitlerulereferenceContext titleruleRef = ctx.titlerulereference();
        final MatchingRulesetParser.ForenamerulereferenceContext forenameruleRef = ctx.forenamerulereference();
        final MatchingRulesetParser.PostcoderulereferenceContext postcoderuleRef = ctx.postcoderulereference();
        final MatchingRulesetParser.PremiserulereferenceContext premiseruleRef = ctx.premiserulereference();
        final MatchingRulesetParser.DaterulereferenceContext dateruleRef = ctx.daterulereference();
        final MatchingRulesetParser.RulereferenceContext ruleRef = ctx.rulereference();

        // The branches are tried in this fixed order and the first non-null reference wins; only
        // the accessor for the name token differs between them. A missing group becomes the empty
        // string, so a header with a level and a name but no group yields a RuleReference whose
        // group is empty.
        if (elementruleRef != null) {
            level = RulesetVisitorHelper.convertMatchLevel(elementruleRef.MATCHLEVEL().getText());
            name = elementruleRef.ELEMENT().getText();
            elementGroup = elementruleRef.GROUP() == null ? "" : elementruleRef.GROUP().getText();
        } else if (titleruleRef != null) {
            level = RulesetVisitorHelper.convertMatchLevel(titleruleRef.MATCHLEVEL().getText());
            name = titleruleRef.TITLE_ELEMENT().getText();
            elementGroup = titleruleRef.GROUP() == null ? "" : titleruleRef.GROUP().getText();
        } else if (forenameruleRef != null) {
            level = RulesetVisitorHelper.convertMatchLevel(forenameruleRef.MATCHLEVEL().getText());
            name = forenameruleRef.FORENAMES_ELEMENT().getText();
            elementGroup = forenameruleRef.GROUP() == null ? "" : forenameruleRef.GROUP().getText();
        } else if (postcoderuleRef != null) {
            level = RulesetVisitorHelper.convertMatchLevel(postcoderuleRef.MATCHLEVEL().getText());
            name = postcoderuleRef.POSTCODE_ELEMENT().getText();
            elementGroup = postcoderuleRef.GROUP() == null ? "" : postcoderuleRef.GROUP().getText();
        } else if (premiseruleRef != null) {
            level = RulesetVisitorHelper.convertMatchLevel(premiseruleRef.MATCHLEVEL().getText());
            name = premiseruleRef.PREMISE_ELEMENT().getText();
            elementGroup = premiseruleRef.GROUP() == null ? "" : premiseruleRef.GROUP().getText();
        } else if (dateruleRef != null) {
            level = RulesetVisitorHelper.convertMatchLevel(dateruleRef.MATCHLEVEL().getText());
            name = dateruleRef.DATE_ELEMENT().getText();
            elementGroup = dateruleRef.GROUP() == null ? "" : dateruleRef.GROUP().getText();
        } else if (ruleRef != null) {
            level = RulesetVisitorHelper.convertMatchLevel(ruleRef.MATCHLEVEL().getText());
            name = ruleRef.IDENTIFIER().getText();
            elementGroup = ruleRef.GROUP() == null ? "" : ruleRef.GROUP().getText();
        } else {
            // Reached when the parser left every reference kind null, so no header can be built.
            throw new IllegalArgumentException(UNRECOGNISED_ELEMENT_ERROR);
        }

        Expression expression;
        expression = convertMultiElementExpressions(ctx.multielementexpression(), ctx.lo());

        // definedRules belongs to the caller; adding the reference here makes this rule visible in
        // that set once the visit returns.
        RuleReference ruleReference = new RuleReference(elementGroup, name, level);
        definedRules.add(ruleReference);

        Rule rule = new Rule(ruleReference, expression);
        ruleSet.addRule(rule);
    }

    /**
     * With more than one sibling, the operators between them are validated and the first operator
     * decides how all siblings combine; for example, three siblings joined by two operators give
     * one CompoundExpression of three children using lo.get(0). Siblings are gathered in a
     * LinkedHashSet, which keeps source order and keeps only one of any siblings whose equals
     * reports them equal. A single sibling is returned unwrapped, and an empty list would make
     * get(0) throw.
     */
    private Expression convertMultiElementExpressions(List<MatchingRulesetParser.MultielementexpressionContext> multielementexpressions,
                                                       List<MatchingRulesetParser.LoContext> lo)
    {
        if (multielementexpressions.size() > 1) {
            RulesetVisitorHelper.validateOperator(lo);
            final LinkedHashSet<Expression> elementExpressions =
                    multielementexpressions.stream()
                                           .map(this::convertMultiElementExpression)
                                           .collect(Collectors.toCollection(LinkedHashSet::new));

            return new CompoundExpression(elementExpressions, RulesetVisitorHelper.convertLogicalOperator(lo.get(0).getText()));
        } else {
            return convertMultiElementExpression(multielementexpressions.get(0));
        }
    }

    /**
     * Converts one node of the body tree. A node holding nested expressions is treated as a
     * bracketed group and handed back to convertMultiElementExpressions, so any group or element
     * token on it is not read.
     */
    private Expression convertMultiElementExpression(MatchingRulesetParser.MultielementexpressionContext ctx)
    {
        // If we have nested expressions, process those and return
        if (!ctx.multielementexpression().isEmpty()) {
            return convertMultiElementExpressions(ctx.multielementexpression(), ctx.lo());
        }

        // An absent group is passed on as the empty string, the same way the header treats a
        // missing group.
        String elementGroup = ctx.GROUP() != null ? ctx.GROUP().getText() : "";

        // Convert the expression of whichever element type is present
        if (ctx.ELEMENT() != null) {
            return elementRuleVisitor.convertElementExpression(elementGroup,
                                                               RulesetVisitorHelper.convertElement(ctx.ELEMENT().getText()),
                                                               ctx.elementexpression());
        } else if (ctx.TITLE_ELEMENT() != null) {
            return titleElementRuleVisitor.convertElementExpression(elementGroup,
                                                                    RulesetVisitorHelper.convertElement(ctx.TITLE_ELEMENT().getText()),
                                                                    ctx.titleelementexpression());
        } else if (ctx.FORENAMES_ELEMENT() != null) {
            return forenameElementRuleVisitor.convertElementExpression(elementGroup,
                                                                       RulesetVisitorHelper.convertElement(ctx.FORENAMES_ELEMENT().getText()),
                                                                       ctx.forenameelementexpression());
        } else if (ctx.POSTCODE_ELEMENT() != null) {
            return postcodeElementRuleVisitor.convertElementExpression(elementGroup,
                                                                       RulesetVisitorHelper.convertElement(ctx.POSTCODE_ELEMENT().getText()),
                                                                       ctx.postcodeelementexpression());
        } else if (ctx.PREMISE_ELEMENT() != null) {
            return premiseElementRuleVisitor.convertElementExpression(elementGroup,
                                                                      RulesetVisitorHelper.convertElement(ctx.PREMISE_ELEMENT().getText()),
                                                                      ctx.premiseelementexpression());
        } else if (ctx.DATE_ELEMENT() != null) {
                return dateElementRuleVisitor.convertElementExpression(elementGroup,
                                                                       RulesetVisitorHelper.convertElement(ctx.DATE_ELEMENT().getText()),
                                                                       ctx.dateelementexpression());
        } else if (ctx.GENERIC_ELEMENT() != null) {
            return genericElementRuleVisitor.convertElementExpression(elementGroup,
                                                                      RulesetVisitorHelper.convertElement(ctx.GENERIC_ELEMENT().getText()),
                                                                      ctx.genericelementexpression());
        }

        // Reached when a leaf has neither nested expressions nor any of the seven element tokens.
        throw new IllegalArgumentException(UNRECOGNISED_ELEMENT_ERROR);
    }
}
