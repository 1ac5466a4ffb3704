/*
 * Parses matching ruleset text with the ANTLR-generated lexer and parser, either to collect
 * validation messages or to build the Engine that scores candidate pairs. validateRules attaches
 * its own error listener, which formats each syntax error with the source line and a caret
 * underline. Only when parsing records no syntax errors does it check that every referenced rule
 * has a definition. initializeKnowledgeBase builds the Engine, and it must run before evaluate or
 * matchThreshold, since engine starts out null.
 */
package com.brarerex.matching.rulesEngine.session.impl;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.rulesEngine.antlr.RulesetVisitor;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetLexer;
import com.brarerex.matching.rulesEngine.antlr.generated.MatchingRulesetParser;
import com.brarerex.matching.rulesEngine.engine.Engine;
import com.brarerex.matching.rulesEngine.engine.Ruleset;
import com.brarerex.matching.rulesEngine.engine.RulesetVersion;
import com.brarerex.matching.rulesEngine.engine.exceptions.RulesEngineException;
import com.brarerex.matching.rulesEngine.engine.rule.RuleReference;
import com.brarerex.matching.rulesEngine.engine.rule.result.RuleEvaluation;
import com.brarerex.matching.rulesEngine.session.RuleSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CodePointCharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTree;

public class StatelessRuleSession implements RuleSession {
    /**
     * Assigned only by initializeKnowledgeBase and replaced on each successful call; if parsing or
     * visiting throws, the previous engine is kept.
     */
    private Engine engine;

    @Override
    public List<String> validateRules(String rules, RulesetVersion rulesetVersion) {
        // Shared by the anonymous listener and ruleReferenceValidation, so syntax errors are
        // collected here instead of going to ANTLR's default console listener.
        List<String> errors = new ArrayList<>();

        MatchingRulesetParser matchingRulesetParser = generateParser(rules);
        // override the default error listener to allow for messages we write out
        matchingRulesetParser.removeErrorListeners();
        matchingRulesetParser.addErrorListener(new BaseErrorListener() {
            @Override
            public void syntaxError(
                    Recognizer<?, ?> recognizer,
                    Object offendingSymbol,
                    int line,
                    int charPositionInLine,
                    String msg,
                    RecognitionException e
            ) {
                StringBuilder stringBuilder = new StringBuilder();
                // build error message with the error line and the position when an error is found
                stringBuilder.append("Line ");
                stringBuilder.append(line);
                stringBuilder.append(" Position ");
                stringBuilder.append(charPositionInLine);
                // add error message with additional information
                stringBuilder.append(" ");
                stringBuilder.append(msg);
                String errorLine = getErrorLineString(e);
                if (!errorLine.isEmpty()) {
                    stringBuilder.append('\n');
                    stringBuilder.append(errorLine);
                    stringBuilder.append('\n');
                    getErrorUnderline(stringBuilder, e);
                }
                errors.add(stringBuilder.toString());
            }
        });
        // Parsing happens here and calls syntaxError once for each reported error; because ANTLR
        // recovers and keeps parsing, one input can produce several messages.
        ParseTree tree = matchingRulesetParser.ruleset();

        // Reference checks run only when no syntax errors were recorded, so the returned messages
        // come from one stage or the other.
        if (errors.isEmpty()) {
            this.ruleReferenceValidation(tree, errors);
        }

        return errors;
    }

    /**
     * Returns the whole source line holding the offending token, or an empty string when the
     * exception, its recognizer, its input stream or its token is missing. Splitting with limit -1
     * keeps trailing empty lines, so the token's 1-based line number still indexes the right
     * entry. The cast holds because generateParser always feeds the parser a CommonTokenStream.
     */
    private static String getErrorLineString(RecognitionException e) {
        if (e == null || e.getRecognizer() == null || e.getRecognizer().getInputStream() == null || e.getOffendingToken() == null) {
            return "";
        }
        CommonTokenStream tokens = (CommonTokenStream) e.getRecognizer().getInputStream();
        String[] lines = tokens.getTokenSource().getInputStream().toString().split("\r?\n", -1);
        return lines[e.getOffendingToken().getLine() - 1];
    }

    private static void getErrorUnderline(StringBuilder stringBuilder, RecognitionException e) {
        if (e == null) {
            // nothing to underline without an exception
            return;
        }

        String errorLine = getErrorLineString(e);
        // Marks where the underline row starts, so column positions are added to this offset.
        int offset = stringBuilder.length();
        // Add spaces to set the position while keeping whitespaces
        IntStream.range(0, errorLine.length()).forEach(i ->
                stringBuilder.append(" ")
        );
        // get the start and stop index for the offending token
        int start = e.getOffendingToken().getStartIndex();
        // Each character from start to stop becomes a caret at its column. For example, a token at
        // column 4 with start 10 and stop 12 turns offset+4 through offset+6 into '^', giving "
        // ^^^" under the line.
        int stop = e.getOffendingToken().getStopIndex();
        // next to the spaces, add ^ in the position and length of the offending token
        // ensure valid start and stop index to avoid invalid token positions in listener callback
        if (start >= 0 && stop >= 0) {
            for (int i = 0; i <= stop - start; i++) {
                stringBuilder.setCharAt(offset + e.getOffendingToken().getCharPositionInLine() + i, '^');
            }
        }
    }

    /**
     * The visitor gathers both defined and referenced rules. An IllegalArgumentException it throws
     * is recorded as one message, and the check then goes on with whatever sets were gathered.
     */
    private void ruleReferenceValidation(ParseTree tree, List<String> errors) {
        RulesetVisitor rulesetVisitor = new RulesetVisitor();
        try {
            rulesetVisitor.visit(tree);
        } catch (IllegalArgumentException e) {
            errors.add(e.getMessage());
        }

        Set<RuleReference> referencedSet = rulesetVisitor.getReferencedRules();
        Set<RuleReference> actualSet = rulesetVisitor.getDefinedRules();
        // Leaves only the references that lack a definition; for example, referenced {A, B} and
        // defined {A} reports B.
        referencedSet.removeAll(actualSet);

        for (RuleReference ruleReference : referencedSet) {
            String errorMsg = String.format("Rule was used in Theme or Match, but lacks a valid definition: %s",
                    ruleReference);
            errors.add(errorMsg);
        }
    }

    @Override
    public void initializeKnowledgeBase(String rules, RulesetVersion rulesetVersion) {
        // Any version other than v1 is rejected before any parsing happens.
        if (rulesetVersion != RulesetVersion.v1) {
            throw new IllegalArgumentException("Unsupported ruleset version.");
        }

        // Syntax errors here are not collected and go to the default listeners; exceptions thrown
        // by the visitor propagate to the caller.
        ParseTree tree = generateParser(rules).ruleset();
        RulesetVisitor rulesetVisitor = new RulesetVisitor();
        rulesetVisitor.visit(tree);
        Ruleset ruleSet = rulesetVisitor.getRules();

        this.engine = new Engine(ruleSet);
    }

    @Override
    public RuleEvaluation evaluate(CandidatePair cp) throws RulesEngineException {
        try {
            // Every exception from scoring is wrapped in RulesEngineException, including the
            // NullPointerException raised when no engine has been initialized yet.
            return this.engine.score(cp);
        } catch (Exception e) {
            throw new RulesEngineException("Error evaluating match level in Rules Engine", e);
        }
    }

    @Override
    public MatchLevel matchThreshold() {
        return this.engine.getRuleSet().getMatchThreshold();
    }

    /**
     * Builds a new lexer, token stream and parser on each call, so no parser state carries over
     * between calls.
     */
    private MatchingRulesetParser generateParser(String rules) {
        CodePointCharStream input = CharStreams.fromString(rules);
        MatchingRulesetLexer lexer = new MatchingRulesetLexer(input);
        CommonTokenStream tokens = new CommonTokenStream(lexer);

        return new MatchingRulesetParser(tokens);
    }
}
