package com.brarerex.matching.rulesEngine.antlr.generated;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface MatchingRulesetVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#ruleset}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRuleset(MatchingRulesetParser.RulesetContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#arule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArule(MatchingRulesetParser.AruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#rulereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRulereference(MatchingRulesetParser.RulereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#elementrulereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitElementrulereference(MatchingRulesetParser.ElementrulereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#titlerulereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTitlerulereference(MatchingRulesetParser.TitlerulereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#forenamerulereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForenamerulereference(MatchingRulesetParser.ForenamerulereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#postcoderulereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostcoderulereference(MatchingRulesetParser.PostcoderulereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#premiserulereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPremiserulereference(MatchingRulesetParser.PremiserulereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#daterulereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDaterulereference(MatchingRulesetParser.DaterulereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#genericrulereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGenericrulereference(MatchingRulesetParser.GenericrulereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#matchrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMatchrule(MatchingRulesetParser.MatchruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#themerule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitThemerule(MatchingRulesetParser.ThemeruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#themeexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitThemeexpression(MatchingRulesetParser.ThemeexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#multielementrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMultielementrule(MatchingRulesetParser.MultielementruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#multielementexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMultielementexpression(MatchingRulesetParser.MultielementexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#elementrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitElementrule(MatchingRulesetParser.ElementruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#titleelementrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTitleelementrule(MatchingRulesetParser.TitleelementruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#forenameelementrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForenameelementrule(MatchingRulesetParser.ForenameelementruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#postcodeelementrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostcodeelementrule(MatchingRulesetParser.PostcodeelementruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#premiseelementrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPremiseelementrule(MatchingRulesetParser.PremiseelementruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#dateelementrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDateelementrule(MatchingRulesetParser.DateelementruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#genericelementrule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGenericelementrule(MatchingRulesetParser.GenericelementruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#elementexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitElementexpression(MatchingRulesetParser.ElementexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#titleelementexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTitleelementexpression(MatchingRulesetParser.TitleelementexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#forenameelementexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForenameelementexpression(MatchingRulesetParser.ForenameelementexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#postcodeelementexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostcodeelementexpression(MatchingRulesetParser.PostcodeelementexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#premiseelementexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPremiseelementexpression(MatchingRulesetParser.PremiseelementexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#dateelementexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDateelementexpression(MatchingRulesetParser.DateelementexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#genericelementexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGenericelementexpression(MatchingRulesetParser.GenericelementexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#default_comparison}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDefault_comparison(MatchingRulesetParser.Default_comparisonContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#levenshtein_comparison}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLevenshtein_comparison(MatchingRulesetParser.Levenshtein_comparisonContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#jaro_winkler_comparison}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitJaro_winkler_comparison(MatchingRulesetParser.Jaro_winkler_comparisonContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#forename_comparison}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForename_comparison(MatchingRulesetParser.Forename_comparisonContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#date_comparison}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDate_comparison(MatchingRulesetParser.Date_comparisonContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#premise_comparison}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPremise_comparison(MatchingRulesetParser.Premise_comparisonContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#postcode_comparison}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostcode_comparison(MatchingRulesetParser.Postcode_comparisonContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#levenshtein}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLevenshtein(MatchingRulesetParser.LevenshteinContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#jaro_winkler}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitJaro_winkler(MatchingRulesetParser.Jaro_winklerContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#forename_compare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForename_compare(MatchingRulesetParser.Forename_compareContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#date_compare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDate_compare(MatchingRulesetParser.Date_compareContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#premise_compare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPremise_compare(MatchingRulesetParser.Premise_compareContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#postcode_compare}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostcode_compare(MatchingRulesetParser.Postcode_compareContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#generic_result}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGeneric_result(MatchingRulesetParser.Generic_resultContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#levenshtein_result}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLevenshtein_result(MatchingRulesetParser.Levenshtein_resultContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#jaro_winkler_result}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitJaro_winkler_result(MatchingRulesetParser.Jaro_winkler_resultContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#forename_result}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForename_result(MatchingRulesetParser.Forename_resultContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#date_result}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDate_result(MatchingRulesetParser.Date_resultContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#premise_result}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPremise_result(MatchingRulesetParser.Premise_resultContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#postcode_result}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostcode_result(MatchingRulesetParser.Postcode_resultContext ctx);
	/**
	 * Visit a parse tree produced by {@link MatchingRulesetParser#lo}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLo(MatchingRulesetParser.LoContext ctx);
}
