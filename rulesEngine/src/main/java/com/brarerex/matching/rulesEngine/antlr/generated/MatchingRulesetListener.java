package com.brarerex.matching.rulesEngine.antlr.generated;

import org.antlr.v4.runtime.tree.ParseTreeListener;

public interface MatchingRulesetListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#ruleset}.
	 * @param ctx the parse tree
	 */
	void enterRuleset(MatchingRulesetParser.RulesetContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#ruleset}.
	 * @param ctx the parse tree
	 */
	void exitRuleset(MatchingRulesetParser.RulesetContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#arule}.
	 * @param ctx the parse tree
	 */
	void enterArule(MatchingRulesetParser.AruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#arule}.
	 * @param ctx the parse tree
	 */
	void exitArule(MatchingRulesetParser.AruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#rulereference}.
	 * @param ctx the parse tree
	 */
	void enterRulereference(MatchingRulesetParser.RulereferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#rulereference}.
	 * @param ctx the parse tree
	 */
	void exitRulereference(MatchingRulesetParser.RulereferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#elementrulereference}.
	 * @param ctx the parse tree
	 */
	void enterElementrulereference(MatchingRulesetParser.ElementrulereferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#elementrulereference}.
	 * @param ctx the parse tree
	 */
	void exitElementrulereference(MatchingRulesetParser.ElementrulereferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#titlerulereference}.
	 * @param ctx the parse tree
	 */
	void enterTitlerulereference(MatchingRulesetParser.TitlerulereferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#titlerulereference}.
	 * @param ctx the parse tree
	 */
	void exitTitlerulereference(MatchingRulesetParser.TitlerulereferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#forenamerulereference}.
	 * @param ctx the parse tree
	 */
	void enterForenamerulereference(MatchingRulesetParser.ForenamerulereferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#forenamerulereference}.
	 * @param ctx the parse tree
	 */
	void exitForenamerulereference(MatchingRulesetParser.ForenamerulereferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#postcoderulereference}.
	 * @param ctx the parse tree
	 */
	void enterPostcoderulereference(MatchingRulesetParser.PostcoderulereferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#postcoderulereference}.
	 * @param ctx the parse tree
	 */
	void exitPostcoderulereference(MatchingRulesetParser.PostcoderulereferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#premiserulereference}.
	 * @param ctx the parse tree
	 */
	void enterPremiserulereference(MatchingRulesetParser.PremiserulereferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#premiserulereference}.
	 * @param ctx the parse tree
	 */
	void exitPremiserulereference(MatchingRulesetParser.PremiserulereferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#daterulereference}.
	 * @param ctx the parse tree
	 */
	void enterDaterulereference(MatchingRulesetParser.DaterulereferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#daterulereference}.
	 * @param ctx the parse tree
	 */
	void exitDaterulereference(MatchingRulesetParser.DaterulereferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#genericrulereference}.
	 * @param ctx the parse tree
	 */
	void enterGenericrulereference(MatchingRulesetParser.GenericrulereferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#genericrulereference}.
	 * @param ctx the parse tree
	 */
	void exitGenericrulereference(MatchingRulesetParser.GenericrulereferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#matchrule}.
	 * @param ctx the parse tree
	 */
	void enterMatchrule(MatchingRulesetParser.MatchruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#matchrule}.
	 * @param ctx the parse tree
	 */
	void exitMatchrule(MatchingRulesetParser.MatchruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#themerule}.
	 * @param ctx the parse tree
	 */
	void enterThemerule(MatchingRulesetParser.ThemeruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#themerule}.
	 * @param ctx the parse tree
	 */
	void exitThemerule(MatchingRulesetParser.ThemeruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#themeexpression}.
	 * @param ctx the parse tree
	 */
	void enterThemeexpression(MatchingRulesetParser.ThemeexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#themeexpression}.
	 * @param ctx the parse tree
	 */
	void exitThemeexpression(MatchingRulesetParser.ThemeexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#multielementrule}.
	 * @param ctx the parse tree
	 */
	void enterMultielementrule(MatchingRulesetParser.MultielementruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#multielementrule}.
	 * @param ctx the parse tree
	 */
	void exitMultielementrule(MatchingRulesetParser.MultielementruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#multielementexpression}.
	 * @param ctx the parse tree
	 */
	void enterMultielementexpression(MatchingRulesetParser.MultielementexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#multielementexpression}.
	 * @param ctx the parse tree
	 */
	void exitMultielementexpression(MatchingRulesetParser.MultielementexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#elementrule}.
	 * @param ctx the parse tree
	 */
	void enterElementrule(MatchingRulesetParser.ElementruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#elementrule}.
	 * @param ctx the parse tree
	 */
	void exitElementrule(MatchingRulesetParser.ElementruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#titleelementrule}.
	 * @param ctx the parse tree
	 */
	void enterTitleelementrule(MatchingRulesetParser.TitleelementruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#titleelementrule}.
	 * @param ctx the parse tree
	 */
	void exitTitleelementrule(MatchingRulesetParser.TitleelementruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#forenameelementrule}.
	 * @param ctx the parse tree
	 */
	void enterForenameelementrule(MatchingRulesetParser.ForenameelementruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#forenameelementrule}.
	 * @param ctx the parse tree
	 */
	void exitForenameelementrule(MatchingRulesetParser.ForenameelementruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#postcodeelementrule}.
	 * @param ctx the parse tree
	 */
	void enterPostcodeelementrule(MatchingRulesetParser.PostcodeelementruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#postcodeelementrule}.
	 * @param ctx the parse tree
	 */
	void exitPostcodeelementrule(MatchingRulesetParser.PostcodeelementruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#premiseelementrule}.
	 * @param ctx the parse tree
	 */
	void enterPremiseelementrule(MatchingRulesetParser.PremiseelementruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#premiseelementrule}.
	 * @param ctx the parse tree
	 */
	void exitPremiseelementrule(MatchingRulesetParser.PremiseelementruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#dateelementrule}.
	 * @param ctx the parse tree
	 */
	void enterDateelementrule(MatchingRulesetParser.DateelementruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#dateelementrule}.
	 * @param ctx the parse tree
	 */
	void exitDateelementrule(MatchingRulesetParser.DateelementruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#genericelementrule}.
	 * @param ctx the parse tree
	 */
	void enterGenericelementrule(MatchingRulesetParser.GenericelementruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#genericelementrule}.
	 * @param ctx the parse tree
	 */
	void exitGenericelementrule(MatchingRulesetParser.GenericelementruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#elementexpression}.
	 * @param ctx the parse tree
	 */
	void enterElementexpression(MatchingRulesetParser.ElementexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#elementexpression}.
	 * @param ctx the parse tree
	 */
	void exitElementexpression(MatchingRulesetParser.ElementexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#titleelementexpression}.
	 * @param ctx the parse tree
	 */
	void enterTitleelementexpression(MatchingRulesetParser.TitleelementexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#titleelementexpression}.
	 * @param ctx the parse tree
	 */
	void exitTitleelementexpression(MatchingRulesetParser.TitleelementexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#forenameelementexpression}.
	 * @param ctx the parse tree
	 */
	void enterForenameelementexpression(MatchingRulesetParser.ForenameelementexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#forenameelementexpression}.
	 * @param ctx the parse tree
	 */
	void exitForenameelementexpression(MatchingRulesetParser.ForenameelementexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#postcodeelementexpression}.
	 * @param ctx the parse tree
	 */
	void enterPostcodeelementexpression(MatchingRulesetParser.PostcodeelementexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#postcodeelementexpression}.
	 * @param ctx the parse tree
	 */
	void exitPostcodeelementexpression(MatchingRulesetParser.PostcodeelementexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#premiseelementexpression}.
	 * @param ctx the parse tree
	 */
	void enterPremiseelementexpression(MatchingRulesetParser.PremiseelementexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#premiseelementexpression}.
	 * @param ctx the parse tree
	 */
	void exitPremiseelementexpression(MatchingRulesetParser.PremiseelementexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#dateelementexpression}.
	 * @param ctx the parse tree
	 */
	void enterDateelementexpression(MatchingRulesetParser.DateelementexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#dateelementexpression}.
	 * @param ctx the parse tree
	 */
	void exitDateelementexpression(MatchingRulesetParser.DateelementexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#genericelementexpression}.
	 * @param ctx the parse tree
	 */
	void enterGenericelementexpression(MatchingRulesetParser.GenericelementexpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#genericelementexpression}.
	 * @param ctx the parse tree
	 */
	void exitGenericelementexpression(MatchingRulesetParser.GenericelementexpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#default_comparison}.
	 * @param ctx the parse tree
	 */
	void enterDefault_comparison(MatchingRulesetParser.Default_comparisonContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#default_comparison}.
	 * @param ctx the parse tree
	 */
	void exitDefault_comparison(MatchingRulesetParser.Default_comparisonContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#levenshtein_comparison}.
	 * @param ctx the parse tree
	 */
	void enterLevenshtein_comparison(MatchingRulesetParser.Levenshtein_comparisonContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#levenshtein_comparison}.
	 * @param ctx the parse tree
	 */
	void exitLevenshtein_comparison(MatchingRulesetParser.Levenshtein_comparisonContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#jaro_winkler_comparison}.
	 * @param ctx the parse tree
	 */
	void enterJaro_winkler_comparison(MatchingRulesetParser.Jaro_winkler_comparisonContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#jaro_winkler_comparison}.
	 * @param ctx the parse tree
	 */
	void exitJaro_winkler_comparison(MatchingRulesetParser.Jaro_winkler_comparisonContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#forename_comparison}.
	 * @param ctx the parse tree
	 */
	void enterForename_comparison(MatchingRulesetParser.Forename_comparisonContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#forename_comparison}.
	 * @param ctx the parse tree
	 */
	void exitForename_comparison(MatchingRulesetParser.Forename_comparisonContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#date_comparison}.
	 * @param ctx the parse tree
	 */
	void enterDate_comparison(MatchingRulesetParser.Date_comparisonContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#date_comparison}.
	 * @param ctx the parse tree
	 */
	void exitDate_comparison(MatchingRulesetParser.Date_comparisonContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#premise_comparison}.
	 * @param ctx the parse tree
	 */
	void enterPremise_comparison(MatchingRulesetParser.Premise_comparisonContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#premise_comparison}.
	 * @param ctx the parse tree
	 */
	void exitPremise_comparison(MatchingRulesetParser.Premise_comparisonContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#postcode_comparison}.
	 * @param ctx the parse tree
	 */
	void enterPostcode_comparison(MatchingRulesetParser.Postcode_comparisonContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#postcode_comparison}.
	 * @param ctx the parse tree
	 */
	void exitPostcode_comparison(MatchingRulesetParser.Postcode_comparisonContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#levenshtein}.
	 * @param ctx the parse tree
	 */
	void enterLevenshtein(MatchingRulesetParser.LevenshteinContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#levenshtein}.
	 * @param ctx the parse tree
	 */
	void exitLevenshtein(MatchingRulesetParser.LevenshteinContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#jaro_winkler}.
	 * @param ctx the parse tree
	 */
	void enterJaro_winkler(MatchingRulesetParser.Jaro_winklerContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#jaro_winkler}.
	 * @param ctx the parse tree
	 */
	void exitJaro_winkler(MatchingRulesetParser.Jaro_winklerContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#forename_compare}.
	 * @param ctx the parse tree
	 */
	void enterForename_compare(MatchingRulesetParser.Forename_compareContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#forename_compare}.
	 * @param ctx the parse tree
	 */
	void exitForename_compare(MatchingRulesetParser.Forename_compareContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#date_compare}.
	 * @param ctx the parse tree
	 */
	void enterDate_compare(MatchingRulesetParser.Date_compareContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#date_compare}.
	 * @param ctx the parse tree
	 */
	void exitDate_compare(MatchingRulesetParser.Date_compareContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#premise_compare}.
	 * @param ctx the parse tree
	 */
	void enterPremise_compare(MatchingRulesetParser.Premise_compareContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#premise_compare}.
	 * @param ctx the parse tree
	 */
	void exitPremise_compare(MatchingRulesetParser.Premise_compareContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#postcode_compare}.
	 * @param ctx the parse tree
	 */
	void enterPostcode_compare(MatchingRulesetParser.Postcode_compareContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#postcode_compare}.
	 * @param ctx the parse tree
	 */
	void exitPostcode_compare(MatchingRulesetParser.Postcode_compareContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#generic_result}.
	 * @param ctx the parse tree
	 */
	void enterGeneric_result(MatchingRulesetParser.Generic_resultContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#generic_result}.
	 * @param ctx the parse tree
	 */
	void exitGeneric_result(MatchingRulesetParser.Generic_resultContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#levenshtein_result}.
	 * @param ctx the parse tree
	 */
	void enterLevenshtein_result(MatchingRulesetParser.Levenshtein_resultContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#levenshtein_result}.
	 * @param ctx the parse tree
	 */
	void exitLevenshtein_result(MatchingRulesetParser.Levenshtein_resultContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#jaro_winkler_result}.
	 * @param ctx the parse tree
	 */
	void enterJaro_winkler_result(MatchingRulesetParser.Jaro_winkler_resultContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#jaro_winkler_result}.
	 * @param ctx the parse tree
	 */
	void exitJaro_winkler_result(MatchingRulesetParser.Jaro_winkler_resultContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#forename_result}.
	 * @param ctx the parse tree
	 */
	void enterForename_result(MatchingRulesetParser.Forename_resultContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#forename_result}.
	 * @param ctx the parse tree
	 */
	void exitForename_result(MatchingRulesetParser.Forename_resultContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#date_result}.
	 * @param ctx the parse tree
	 */
	void enterDate_result(MatchingRulesetParser.Date_resultContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#date_result}.
	 * @param ctx the parse tree
	 */
	void exitDate_result(MatchingRulesetParser.Date_resultContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#premise_result}.
	 * @param ctx the parse tree
	 */
	void enterPremise_result(MatchingRulesetParser.Premise_resultContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#premise_result}.
	 * @param ctx the parse tree
	 */
	void exitPremise_result(MatchingRulesetParser.Premise_resultContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#postcode_result}.
	 * @param ctx the parse tree
	 */
	void enterPostcode_result(MatchingRulesetParser.Postcode_resultContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#postcode_result}.
	 * @param ctx the parse tree
	 */
	void exitPostcode_result(MatchingRulesetParser.Postcode_resultContext ctx);
	/**
	 * Enter a parse tree produced by {@link MatchingRulesetParser#lo}.
	 * @param ctx the parse tree
	 */
	void enterLo(MatchingRulesetParser.LoContext ctx);
	/**
	 * Exit a parse tree produced by {@link MatchingRulesetParser#lo}.
	 * @param ctx the parse tree
	 */
	void exitLo(MatchingRulesetParser.LoContext ctx);
}
