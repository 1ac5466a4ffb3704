/*
 * Turns a parsed match rule into a Rule and installs it in the ruleset slot for its match level.
 * The body is converted by a ThemeRuleVisitor, which adds every rule reference found in the body
 * to the caller's referencedRules set. The resulting Rule always has the fixed name "Match" and an
 * empty group.
 */
package com.brarerex.matching.rulesEngine.antlr.match;

import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitorHelper;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.antlr.theme.ThemeRuleVisitor;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.rule.Rule;
import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;
import com.brarerex.matching.rulesEngine.engine.rule.expression.Expression;

import java.util.Set;

public class MatchRuleVisitor
{
    /**
     * Reused for every call; ThemeRuleVisitor holds no fields, so sharing one instance carries no
     * data between rules.
     */
    private final ThemeRuleVisitor themeRuleVisitor = new ThemeRuleVisitor();

    public MatchRuleVisitor()
    {
    }

    public void visitARule(Ruleset ruleSet,
                           Set<RuleReference> referencedRules,
                           MatchingRulesetParser.MatchruleContext ctx)
    {
        MatchLevel level = RulesetVisitorHelper.convertMatchLevel(ctx.MATCHLEVEL().getText());
        String name = "Match";
        String elementGroup = "";

        Expression expression = themeRuleVisitor.convertThemeExpressions(ctx.themeexpression(),
                                                                         ctx.lo(), referencedRules);

        Rule rule = new Rule(new RuleReference("", "Match", level), expression);

        // Each level has its own setter on Ruleset, so the level read from the header picks the
        // slot; a level outside these four throws IllegalStateException.
        switch (level) {
            case EXACT:
                ruleSet.setExactRule(rule);
                break;
            case CLOSE:
                ruleSet.setCloseRule(rule);
                break;
            case PROBABLE:
                ruleSet.setProbableRule(rule);
                break;
            case POSSIBLE:
                ruleSet.setPossibleRule(rule);
                break;
            default:
                throw new IllegalStateException("Unhandled match level");
        }
    }
}
