/*
 * Converts parsed theme rules, whose bodies combine references to other rules, into Rules added to
 * the ruleset. visitARule reads the header, converts the body and records the header reference in
 * definedRules; during conversion every reference found in the body is added to referencedRules.
 * convertThemeExpressions is public and is also the body converter used by MatchRuleVisitor, so
 * changes here affect both rule kinds. Nested groups are walked by convertThemeExpressions and
 * convertThemeExpression calling each other, and each leaf becomes a RuleExpression.
 */
package com.brarerex.matching.rulesEngine.antlr.theme;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.rule.Rule;
import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;
import com.brarerex.matching.rulesEngine.engine.rule.expression.Expression;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.CompoundExpression;
import com.brarerex.matching.rulesEngine.engine.rule.expression.impl.RuleExpression;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.tree.TerminalNode;

public class ThemeRuleVisitor
{
    public ThemeRuleVisitor()
    {
    }

    public void visitARule(Ruleset ruleSet,
                           Set<RuleReference> definedRules,
                           Set<RuleReference> referencedRules,
                           MatchingRulesetParser.ThemeruleContext ctx)
    {
        // The header is always a plain rulereference here, so level, name and optional group all
        // come from it; a missing group becomes the empty string.
        MatchLevel level = RulesetVisitorHelper.convertMatchLevel(ctx.rulereference().MATCHLEVEL().getText());
        String name = ctx.rulereference().IDENTIFIER().getText();
        String elementGroup = ctx.rulereference().GROUP() == null ? "" : ctx.rulereference().GROUP().getText();

        Expression expression = convertThemeExpressions(ctx.themeexpression(),
                                                        ctx.lo(), referencedRules);

        RuleReference ruleReference = new RuleReference(elementGroup, name, level);
        Rule rule = new Rule(ruleReference, expression);

        // A theme rule named "Match" is still added to the ruleset but is not recorded as defined;
        // every other name is recorded.
        if (!name.equals("Match")) {
            definedRules.add(ruleReference);
        }

        ruleSet.addRule(rule);
    }

    public Expression convertThemeExpressions(List<MatchingRulesetParser.ThemeexpressionContext> themeexpressions,
                                              List<MatchingRulesetParser.LoContext> lo,
                                              Set<RuleReference> referencedRules)
    {
        // Combines siblings as multi-element bodies do: several are validated and joined in a
        // LinkedHashSet under the first operator, and a single one is returned unwrapped.
        // referencedRules is passed down so leaves at any depth add to the same set.
        if (themeexpressions.size() > 1) {
            RulesetVisitorHelper.validateOperator(lo);
            final LinkedHashSet<Expression> elementExpressions =
                    themeexpressions.stream()
                                    .map(expression -> convertThemeExpression(referencedRules, expression))
                                    .collect(Collectors.toCollection(LinkedHashSet::new));

            return new CompoundExpression(elementExpressions, RulesetVisitorHelper.convertLogicalOperator(lo.get(0).getText()));
        } else {
            return convertThemeExpression(referencedRules, themeexpressions.get(0));
        }
    }

    private Expression convertThemeExpression(Set<RuleReference> referencedRules,
                                              MatchingRulesetParser.ThemeexpressionContext ctx)
    {
        // If we have nested expressions, process those and return
        if (!ctx.themeexpression().isEmpty()) {
            return convertThemeExpressions(ctx.themeexpression(), ctx.lo(), referencedRules);
        }

        // Eight reference kinds are tried in this order and the first present one becomes a
        // RuleExpression; each passes its group, name token and level text the same way.
        if (ctx.rulereference() != null)
            return createRuleExpression(ctx.rulereference().GROUP(),
                                        ctx.rulereference().IDENTIFIER(),
                                        ctx.rulereference().MATCHLEVEL().getText(),
                                        referencedRules);
        if (ctx.elementrulereference() != null)
            return createRuleExpression(ctx.elementrulereference().GROUP(),
                                        ctx.elementrulereference().ELEMENT(),
                                        ctx.elementrulereference().MATCHLEVEL().getText(),
                                        referencedRules);
        if (ctx.titlerulereference() != null)
            return createRuleExpression(ctx.titlerulereference().GROUP(),
                                        ctx.titlerulereference().TITLE_ELEMENT(),
                                        ctx.titlerulereference().MATCHLEVEL().getText(),
                                        referencedRules);
        if (ctx.forenamerulereference() != null)
            return createRuleExpression(ctx.forenamerulereference().GROUP(),
                                        ctx.forenamerulereference().FORENAMES_ELEMENT(),
                                        ctx.forenamerulereference().MATCHLEVEL().getText(),
                                        referencedRules);
        if (ctx.postcoderulereference() != null)
            return createRuleExpression(ctx.postcoderulereference().GROUP(),
                                        ctx.postcoderulereference().POSTCODE_ELEMENT(),
                                        ctx.postcoderulereference().MATCHLEVEL().getText(),
                                        referencedRules);
        if (ctx.premiserulereference() != null)
            return createRuleExpression(ctx.premiserulereference().GROUP(),
                                        ctx.premiserulereference().PREMISE_ELEMENT(),
                                        ctx.premiserulereference().MATCHLEVEL().getText(),
                                        referencedRules);
        if (ctx.daterulereference() != null)
            return createRuleExpression(ctx.daterulereference().GROUP(),
                                        ctx.daterulereference().DATE_ELEMENT(),
                                        ctx.daterulereference().MATCHLEVEL().getText(),
                                        referencedRules);
        if (ctx.genericrulereference() != null)
            return createRuleExpression(ctx.genericrulereference().GROUP(),
                                        ctx.genericrulereference().GENERIC_ELEMENT(),
                                        ctx.genericrulereference().MATCHLEVEL().getText(),
                                        referencedRules);

        // Reached when a leaf holds none of the eight reference kinds.
        throw new IllegalStateException("Reference should be available here");
    }

    /**
     * Builds the reference with an empty group when none was written, converts the level text, and
     * adds the reference to referencedRules before wrapping it. For example, a reference with no
     * group yields a RuleReference with an empty group, the name token's text and the converted
     * level; it is added to the set and then returned inside a RuleExpression.
     */
    private RuleExpression createRuleExpression(TerminalNode elementGroup,
                                                TerminalNode name,
                                                String matchLevel,
                                                Set<RuleReference> referencedRules)
    {
        RuleReference ruleReference = new RuleReference(elementGroup == null ? "" : elementGroup.getText(),
                                                        name.getText(), RulesetVisitorHelper.convertMatchLevel(matchLevel));
        referencedRules.add(ruleReference);

        return new RuleExpression(ruleReference);
    }
}
