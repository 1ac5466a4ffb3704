package com.brarerex.matching.rulesEngine.antlr;

import com.brarerex.matching.rulesEngine.antlr.element.DateElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.ElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.ForenameElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.GenericElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.PostcodeElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.PremiseElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.element.TitleElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetBaseVisitor;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.antlr.match.MatchRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.multi.MultiElementRuleVisitor;
import com.brarerex.matching.rulesEngine.antlr.theme.ThemeRuleVisitor;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The standard ANTLR visitor for the Matching Ruleset grammar.
 * This is the main class for interpreting an intended ruleset hierarchy into a {@link Ruleset} object.
 * All rule visits delegate to their respective rule visitor.
 */
public class RulesetVisitor extends MatchingRulesetBaseVisitor<Integer> {

    /* The entire ruleset of rules being built */
    private final Ruleset ruleSet;

    /* The set of all rules referenced in the ruleset expression */
    private final Set<RuleReference> referencedRules;

    /* A reference set of all defined rules in the ruleset expression */
    private final Set<RuleReference> definedRules;

    /* The rule which visits all match rules in the ruleset */
    private final MatchRuleVisitor matchRuleVisitor;

    /* The rule which visits all date element rules in the ruleset */
    private final DateElementRuleVisitor dateElementRuleVisitor;

    /* The rule which visits all default element rules in the ruleset */
    private final ElementRuleVisitor elementRuleVisitor;

    /* The rule which visits all forename element rules in the ruleset */
    private final ForenameElementRuleVisitor forenameElementRuleVisitor;

    /* The rule which visits all generic element rules in the ruleset */
    private final GenericElementRuleVisitor genericElementRuleVisitor;

    /* The rule which visits all multi element rules in the ruleset */
    private final MultiElementRuleVisitor multiElementRuleVisitor;

    /* The rule which visits all postcode element rules in the ruleset */
    private final PostcodeElementRuleVisitor postcodeElementRuleVisitor;

    /* The rule which visits all premise element rules in the ruleset */
    private final PremiseElementRuleVisitor premiseElementRuleVisitor;

    /* The rule which visits all theme rules in the ruleset */
    private final ThemeRuleVisitor themeRuleVisitor;

    /* The rule which visits all title element rules in the ruleset */
    private final TitleElementRuleVisitor titleElementRuleVisitor;


    /**
     * Each sub-visitor is created once and reused for every rule this visitor sees. The ruleset
     * and the two reference sets grow across visits, so one instance builds one ruleset.
     */
    public RulesetVisitor() {
        this.ruleSet = new Ruleset();
        this.definedRules = new HashSet<>();
        this.referencedRules = new HashSet<>();
        this.matchRuleVisitor = new MatchRuleVisitor();
        this.dateElementRuleVisitor = new DateElementRuleVisitor();
        this.elementRuleVisitor = new ElementRuleVisitor();
        this.forenameElementRuleVisitor = new ForenameElementRuleVisitor();
        this.genericElementRuleVisitor = new GenericElementRuleVisitor();
        this.multiElementRuleVisitor = new MultiElementRuleVisitor();
        this.postcodeElementRuleVisitor = new PostcodeElementRuleVisitor();
        this.premiseElementRuleVisitor = new PremiseElementRuleVisitor();
        this.themeRuleVisitor = new ThemeRuleVisitor();
        this.titleElementRuleVisitor = new TitleElementRuleVisitor();
    }

    /**
     * Each pair holds the optional child context and a deferred call that visits it. The generated
     * accessor for an alternative that is not present returns null, so only the pairs with a
     * non-null left side are run. The list order sets the visit order if more than one child is
     * present.
     */
    @Override
    public Integer visitArule(MatchingRulesetParser.AruleContext ctx) {

        // Only the sub-rules present in this context are visited
        List<Pair<? extends ParserRuleContext, Supplier<Integer>>> rulesToVisit = Arrays.asList(
                new ImmutablePair<>(ctx.elementrule(), (Supplier<Integer>) () -> visitElementrule(ctx.elementrule())),
                new ImmutablePair<>(ctx.genericelementrule(), (Supplier<Integer>) () -> visitGenericelementrule(ctx.genericelementrule())),
                new ImmutablePair<>(ctx.titleelementrule(), (Supplier<Integer>) () -> visitTitleelementrule(ctx.titleelementrule())),
                new ImmutablePair<>(ctx.forenameelementrule(), (Supplier<Integer>) () -> visitForenameelementrule(ctx.forenameelementrule())),
                new ImmutablePair<>(ctx.premiseelementrule(), (Supplier<Integer>) () -> visitPremiseelementrule(ctx.premiseelementrule())),
                new ImmutablePair<>(ctx.postcodeelementrule(), (Supplier<Integer>) () -> visitPostcodeelementrule(ctx.postcodeelementrule())),
                new ImmutablePair<>(ctx.dateelementrule(), (Supplier<Integer>) () -> visitDateelementrule(ctx.dateelementrule())),
                new ImmutablePair<>(ctx.multielementrule(), (Supplier<Integer>) () -> visitMultielementrule(ctx.multielementrule())),
                new ImmutablePair<>(ctx.themerule(), (Supplier<Integer>) () -> visitThemerule(ctx.themerule())),
                new ImmutablePair<>(ctx.matchrule(), (Supplier<Integer>) () -> visitMatchrule(ctx.matchrule())));

        // Filtering before calling the supplier is needed: calling a supplier for an absent child
        // would pass null to its sub-visitor.
        rulesToVisit.stream()
                .filter(p -> p.getLeft() != null)
                .forEach(p -> {Integer result = p.getRight().get();});
        // The Integer results carry no meaning; every visit method here returns 0 and the value is
        // discarded.
        return 0;
    }

    /**
     * Element, generic, multi and theme visits all write into definedRules, which is shared so
     * that every kind of rule lands in one set.
     */
    @Override
    public Integer visitElementrule(MatchingRulesetParser.ElementruleContext ctx) {
        elementRuleVisitor.visitARule(ruleSet, definedRules, ctx.elementrulereference(), ctx.elementexpression());
        return 0;
    }

    @Override
    public Integer visitPremiseelementrule(MatchingRulesetParser.PremiseelementruleContext ctx) {
        premiseElementRuleVisitor.visitARule(ruleSet, definedRules, ctx.premiserulereference(), ctx.premiseelementexpression());
        return 0;
    }

    @Override
    public Integer visitPostcodeelementrule(MatchingRulesetParser.PostcodeelementruleContext ctx) {
        postcodeElementRuleVisitor.visitARule(ruleSet, definedRules, ctx.postcoderulereference(), ctx.postcodeelementexpression());
        return 0;
    }

    @Override
    public Integer visitDateelementrule(MatchingRulesetParser.DateelementruleContext ctx) {
        dateElementRuleVisitor.visitARule(ruleSet, definedRules, ctx.daterulereference(), ctx.dateelementexpression());
        return 0;
    }

    @Override
    public Integer visitForenameelementrule(MatchingRulesetParser.ForenameelementruleContext ctx) {
        forenameElementRuleVisitor.visitARule(ruleSet, definedRules, ctx.forenamerulereference(), ctx.forenameelementexpression());
        return 0;
    }

    @Override
    public Integer visitTitleelementrule(MatchingRulesetParser.TitleelementruleContext ctx) {
        titleElementRuleVisitor.visitARule(ruleSet, definedRules, ctx.titlerulereference(), ctx.titleelementexpression());
        return 0;
    }

    @Override
    public Integer visitGenericelementrule(MatchingRulesetParser.GenericelementruleContext ctx) {
        genericElementRuleVisitor.visitARule(ruleSet, definedRules, ctx.genericrulereference(), ctx.genericelementexpression());
        return 0;
    }

    @Override
    public Integer visitMultielementrule(MatchingRulesetParser.MultielementruleContext ctx) {
        multiElementRuleVisitor.visitARule(ruleSet, definedRules, ctx);
        return 0;
    }

    @Override
    public Integer visitThemerule(MatchingRulesetParser.ThemeruleContext ctx) {
        // Theme rules are the only visits given both sets, so they can add to definedRules as well
        // as to referencedRules.
        themeRuleVisitor.visitARule(ruleSet, definedRules, referencedRules, ctx);
        return 0;
    }

    @Override
    public Integer visitMatchrule(MatchingRulesetParser.MatchruleContext ctx) {
        // Match rules receive only referencedRules and never see definedRules.
        matchRuleVisitor.visitARule(ruleSet, referencedRules, ctx);
        return 0;
    }

    /**
     * Returns the same Ruleset instance the visits fill, not a copy.
     */
    public Ruleset getRules() {
        return ruleSet;
    }

    /**
     * Returns the live field, so changes made by the caller alter this visitor's state.
     */
    public Set<RuleReference> getReferencedRules() {
        return referencedRules;
    }

    /**
     * Returns the live field, so changes made by the caller alter this visitor's state.
     */
    public Set<RuleReference> getDefinedRules() {
        return definedRules;
    }
}
