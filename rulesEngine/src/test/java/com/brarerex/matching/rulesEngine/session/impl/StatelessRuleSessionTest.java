/*
 * Checks StatelessRuleSession on v1 rulesets. validateRules returns error messages, an empty list
 * for valid text. After initializeKnowledgeBase, evaluate scores a CandidatePair to a MatchLevel,
 * and matchThreshold reports the ruleset's Match level. compare wraps one rule in a ruleset whose
 * Match.Close is that rule, and score validates, loads and evaluates a ruleset on two records that
 * each have a single element group.
 */
package com.brarerex.matching.rulesEngine.session.impl;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.Element;
import com.brarerex.matching.common.ElementGroup;
import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.StandardisedElement;
import com.brarerex.matching.rulesEngine.engine.RulesetVersion;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

import org.junit.Test;

import static com.brarerex.matching.common.ElementType.*;
import static com.brarerex.matching.common.MatchLevel.CLOSE;
import static com.brarerex.matching.common.MatchLevel.NONE;
import static com.brarerex.matching.common.MatchLevel.POSSIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StatelessRuleSessionTest {

    /**
     * Mixes a comment line, # references, group-qualified comparisons and & and | combinations,
     * and must validate cleanly. Match.Close also needs #Home.Postcode.Close, and person puts
     * every element in group Home.
     */
    private static final String EXAMPLE = "// example ruleset\n"
            + "Surname.Close = StandardSpelling Levenshtein[1, 90%], JaroWinkler[85%];\n"
            + "Forenames.Close = ForenameCompare[InitialVsFullName], Levenshtein[2];\n"
            + "Title.Exact = [ExactMatch, NonePopulated];\n"
            + "Date.Close = DateCompare[DayMonthReversed, YearMatch];\n"
            + "#Home.Postcode.Close = PostcodeCompare[Part1Match];\n"
            + "Name.Close = Surname: Levenshtein[1] & (Forenames: ForenameCompare[InitialVsFullName] | Title: [ExactMatch]);\n"
            + "Person.Close = (Surname.Close | Name.Close) & Date.Close;\n"
            + "Match.Close = Person.Close & #Home.Postcode.Close;\n";

    @Test
    public void validateRulesReportsSyntaxStrayCharacterAndUndefinedReference() {
        StatelessRuleSession session = new StatelessRuleSession();
        assertEquals(Collections.emptyList(), session.validateRules(EXAMPLE, RulesetVersion.v1));

        // Person.Close is referenced but never defined; the message shows its level upper-cased.
        List<String> undefined = session.validateRules("Surname.Close = [ExactMatch];\nMatch.Close = Surname.Close & Person.Close;", RulesetVersion.v1);
        assertEquals(1, undefined.size());
        assertTrue(undefined.get(0), undefined.get(0).endsWith("definition: RuleReference{Person.CLOSE}"));

        List<String> syntax = session.validateRules("Surname.Close = Levenshtein[1;", RulesetVersion.v1);
        // The semicolon standing where ] is expected sits at offset 29, counting from zero.
        assertTrue(syntax.toString(), syntax.size() == 1 && syntax.get(0).startsWith("Line 1 Position 29"));
        // The $ after the comparison is the stray character.
        assertFalse(session.validateRules("Surname.Close = [ExactMatch] $;\nMatch.Close = Surname.Close;", RulesetVersion.v1).isEmpty());
        // an error at the end of input, after the last line break, names the empty last line
        assertTrue(session.validateRules("Surname.Close =\n", RulesetVersion.v1).get(0).startsWith("Line 2"));
    }

    @Test
    public void exampleRulesetScoresPairsAndThreshold() throws Exception {
        StatelessRuleSession session = new StatelessRuleSession();
        session.initializeKnowledgeBase(EXAMPLE, RulesetVersion.v1);
        Record john = person("1", "MR", "JOHN", "SMITH", "1980-05-17", "AB1 2CD");
        // SMITH and SMYTH are one edit apart, 1980-05-17 and 1980-17-05 swap day and month, and
        // both postcodes start AB1, so Person.Close and the postcode rule hold.
        assertEquals(CLOSE, session.evaluate(new CandidatePair(john, person("2", "MR", "J", "SMYTH", "1980-17-05", "AB1 9XY"))).getMatchLevel());
        // JONES fails every surname test, Name.Close included, so Person.Close fails despite equal
        // dates and postcodes.
        assertEquals(NONE, session.evaluate(new CandidatePair(john, person("3", "MR", "JOHN", "JONES", "1980-05-17", "AB1 2CD"))).getMatchLevel());
        assertEquals(CLOSE, session.matchThreshold());

        session.initializeKnowledgeBase(EXAMPLE + "Match.Possible = Surname.Close;", RulesetVersion.v1);
        assertEquals(POSSIBLE, session.matchThreshold());
        // Record 4 matches on name but not on date, so only Match.Possible holds, since it needs
        // just Surname.Close.
        assertEquals(POSSIBLE, session.evaluate(new CandidatePair(john, person("4", "MR", "JOHN", "SMITH", "1975-01-02", "AB1 2CD"))).getMatchLevel());
    }

    @Test
    public void comparatorsAndModifiersDecideTheLevel() throws Exception {
        assertEquals(CLOSE, compare("Surname.Close = Levenshtein[1]", SURNAME, "SMITH", "SMYTH"));
        assertEquals(NONE, compare("Surname.Close = Levenshtein[1]", SURNAME, "SMITH", "SMYTHE"));
        assertEquals(CLOSE, compare("Surname.Close = JaroWinkler[85%]", SURNAME, "SMITH", "SMYTH"));
        // Standard Jaro-Winkler gives about 0.89 for SMITH against SMYTH but about 0.81 against
        // SMYTHSON, where four letters match out of eight.
        assertEquals(NONE, compare("Surname.Close = JaroWinkler[85%]", SURNAME, "SMITH", "SMYTHSON"));
        assertEquals(CLOSE, compare("Forenames.Close = ForenameCompare[InitialVsFullName]", FORENAMES, "J", "JOHN"));
        // JACK is not an initial and differs from JOHN.
        assertEquals(NONE, compare("Forenames.Close = ForenameCompare[InitialVsFullName]", FORENAMES, "JACK", "JOHN"));
        assertEquals(CLOSE, compare("Date.Close = DateCompare[DayMonthReversed]", DATE, "1980-05-17", "1980-17-05"));
        // 18 against 17 is a different day, not a swap of day and month.
        assertEquals(NONE, compare("Date.Close = DateCompare[DayMonthReversed]", DATE, "1980-05-17", "1980-05-18"));
        assertEquals(CLOSE, compare("Building_Number.Close = PremiseCompare[StartMatch]", BUILDING_NUMBER, "5", "5-7"));
        assertEquals(NONE, compare("Building_Number.Close = PremiseCompare[StartMatch]", BUILDING_NUMBER, "6", "5-7"));
        // 5 against 50-60 fails, so StartMatch does not accept a mere text prefix.
        assertEquals(NONE, compare("Building_Number.Close = PremiseCompare[StartMatch]", BUILDING_NUMBER, "5", "50-60"));
        assertEquals(CLOSE, compare("Postcode.Close = PostcodeCompare[Part1Match]", POSTCODE, "AB1 2CD", "AB1 9XY"));
        // Part1Match compares the part before the space, and AB1 against AB2 fails.
        assertEquals(NONE, compare("Postcode.Close = PostcodeCompare[Part1Match]", POSTCODE, "AB1 2CD", "AB2 2CD"));

        // BOB and ROBERT share the root name ROBERT
        Record left = record("1", "", standardised(FORENAMES, "BOB", "ROBERT"));
        Record right = record("2", "", standardised(FORENAMES, "ROBERT", "ROBERT"));
        // The modifier before [ExactMatch] picks which standardised value is compared: RootName
        // compares ROBERT with ROBERT, and None compares BOB with ROBERT.
        assertEquals(CLOSE, score("Forenames.Close = RootName [ExactMatch]; Match.Close = Forenames.Close;", left, right));
        assertEquals(NONE, score("Forenames.Close = None [ExactMatch]; Match.Close = Forenames.Close;", left, right));
    }

    private static MatchLevel compare(String rule, ElementType type, String a, String b) throws Exception {
        // For "Surname.Close = Levenshtein[1]" this gives "Surname.Close = Levenshtein[1];
        // Match.Close = Surname.Close ;", with the name keeping the space that stood before '='.
        String rules = rule + "; Match.Close = " + rule.substring(0, rule.indexOf('=')) + ";";
        return score(rules, record("1", "", new Element(a, type)), record("2", "", new Element(b, type)));
    }

    private static MatchLevel score(String rules, Record left, Record right) throws Exception {
        StatelessRuleSession session = new StatelessRuleSession();
        // Validating first makes a bad ruleset fail with its messages before it is loaded.
        assertEquals(Collections.emptyList(), session.validateRules(rules, RulesetVersion.v1));
        session.initializeKnowledgeBase(rules, RulesetVersion.v1);
        return session.evaluate(new CandidatePair(left, right)).getMatchLevel();
    }

    private static Record person(String id, String title, String forenames, String surname, String date, String postcode) {
        return record(id, "Home", new Element(title, TITLE), new Element(forenames, FORENAMES), new Element(surname, SURNAME),
                new Element(date, DATE), new Element(postcode, POSTCODE));
    }

    private static Record record(String id, String group, Element... elements) {
        return new Record(id, 1, Collections.singletonList(new ElementGroup(group, Arrays.asList(elements))));
    }

    private static Element standardised(ElementType type, String value, String rootName) {
        // The NONE entry holds the value and the ROOTNAME entry holds the root, so a rule's
        // modifier picks between them.
        EnumMap<ElementModifier, StandardisedElement> values = new EnumMap<>(ElementModifier.class);
        values.put(ElementModifier.NONE, new StandardisedElement(value));
        values.put(ElementModifier.ROOTNAME, new StandardisedElement(rootName));
        return new Element(values, type);
    }
}
