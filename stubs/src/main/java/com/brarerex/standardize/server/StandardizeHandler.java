// Stand-in for the outside GDQ Standardize server: the standardisation work of the replacement server.
package com.brarerex.standardize.server;

import com.brarerex.standardize.GDQStandardize;
import com.brarerex.standardize.StandardizeField;
import com.brarerex.standardize.StandardizeResult;
import com.brarerex.standardize.StandardizeResultDataType;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brarerex.standardize.StandardizeResultDataType.*;

/**
 * Standardises one element group per call. Content keys are ElementModifier values ("None" always
 * present). Granular name inputs are echoed under "None"; free-text names are split into their parts.
 */
public class StandardizeHandler implements GDQStandardize.Iface {

    private static final Map<String, String> TITLES = map(
            "MR", "MR", "MISTER", "MR", "MRS", "MRS", "MISSUS", "MRS", "MS", "MS", "MISS", "MISS",
            "DR", "DR", "DOCTOR", "DR", "PROF", "PROF", "PROFESSOR", "PROF", "REV", "REV", "REVEREND", "REV",
            "SIR", "SIR", "LADY", "LADY", "LORD", "LORD", "DAME", "DAME");
    private static final Map<String, String> GENDERS = map(
            "MR", "M", "SIR", "M", "LORD", "M", "MRS", "F", "MS", "F", "MISS", "F", "LADY", "F", "DAME", "F");
    private static final List<String> SURNAME_PREFIXES = Arrays.asList(
            "VAN", "VON", "DER", "DEN", "DE", "DA", "DI", "DU", "DEL", "LA", "LE", "MAC", "MC", "O");
    private static final List<String> SURNAME_SUFFIXES = Arrays.asList("JR", "JNR", "SR", "SNR", "II", "III", "IV");
    private static final List<String> HONORIFICS = Arrays.asList(
            "PHD", "MD", "ESQ", "OBE", "MBE", "CBE", "KBE", "QC", "KC", "MP", "BSC", "MSC", "MA", "BA");
    private static final Map<String, String> STREET_TYPES = map(
            "STREET", "ST", "ROAD", "RD", "AVENUE", "AVE", "LANE", "LN", "DRIVE", "DR", "CLOSE", "CL",
            "COURT", "CT", "PLACE", "PL", "CRESCENT", "CRES", "GARDENS", "GDNS", "TERRACE", "TER",
            "SQUARE", "SQ", "GROVE", "GR", "PARK", "PK", "BOULEVARD", "BLVD", "WAY", "WAY", "HILL", "HL");
    private static final Pattern BUILDING_NUMBER = Pattern.compile("\\d+[A-Z]?(-\\d+[A-Z]?)?");
    private static final Pattern POSTCODE = Pattern.compile("[A-Z]{1,2}\\d[A-Z\\d]? ?\\d[A-Z]{2}");
    /** A US ZIP (5 digits, optionally +4), after an optional state: "CA 90210". */
    private static final Pattern ZIP = Pattern.compile("(.*?)\\s*(\\d{5}(-\\d{4})?)");
    private static final Map<String, String> COUNTRIES = countries();
    private static final List<DateTimeFormatter> DATE_FORMATS = new ArrayList<>();

    static {
        for (String format : new String[] {"yyyy-M-d", "yyyy/M/d", "yyyyMMdd", "d/M/yyyy", "d-M-yyyy", "d.M.yyyy",
                "d MMM yyyy", "d MMMM yyyy", "MMM d yyyy", "MMMM d yyyy"}) {
            DATE_FORMATS.add(new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(format)
                    .toFormatter(Locale.ENGLISH));
        }
    }

    @Override
    public void testService() {
        // Answering is the test.
    }

    @Override
    public List<StandardizeResult> standardise(List<StandardizeField> fields) {
        List<StandardizeResult> results = new ArrayList<>();
        for (StandardizeField field : fields) {
            String text = field.getContent() == null ? "" : field.getContent().trim().toUpperCase(Locale.ENGLISH);
            switch (field.getDataType()) {
                case Name:
                    name(text, results);
                    break;
                case Title:
                    title(text, results);
                    break;
                case Address:
                    address(text, results);
                    break;
                case PremiseAndStreet:
                    premiseAndStreet(text, results);
                    break;
                case Postcode:
                    add(results, Postcode, postcode(text));
                    break;
                case Country:
                    country(text, results);
                    break;
                case Date:
                    add(results, Date, date(text));
                    break;
                case Phone:
                    add(results, Phone, text, "StandardFormat", text.replaceAll("\\D", ""));
                    break;
                case Email:
                    add(results, Email, text);
                    if (text.contains("@")) {
                        add(results, Email_Local, text.substring(0, text.lastIndexOf('@')));
                        add(results, Email_Domain, text.substring(text.lastIndexOf('@') + 1));
                    }
                    break;
                default:
                    // Forenames, surname parts, locality, province, generic strings: as given.
                    add(results, field.getDataType(), text);
            }
        }
        return results;
    }

    /** Title(s) first, then honorifics and suffix at the end, surname last with its prefixes, forenames between. */
    private static void name(String text, List<StandardizeResult> results) {
        LinkedList<String> tokens = new LinkedList<>(Arrays.asList(text.replaceAll("[.,]", " ").trim().split("\\s+")));
        tokens.remove("");
        if (tokens.size() > 1 && TITLES.containsKey(tokens.getFirst())) {
            title(tokens.removeFirst(), results);
        }
        List<String> honorifics = new LinkedList<>();
        String suffix = null;
        while (tokens.size() > 1 && (HONORIFICS.contains(tokens.getLast()) || SURNAME_SUFFIXES.contains(tokens.getLast()))) {
            if (HONORIFICS.contains(tokens.getLast())) {
                honorifics.add(0, tokens.removeLast());
            } else {
                suffix = tokens.removeLast();
            }
        }
        String surname = tokens.isEmpty() ? null : tokens.removeLast();
        StringBuilder prefix = new StringBuilder();
        while (!tokens.isEmpty() && SURNAME_PREFIXES.contains(tokens.getLast())) {
            prefix.insert(0, tokens.removeLast());
        }
        if (!tokens.isEmpty()) {
            add(results, Forenames, String.join(" ", tokens));
        }
        if (prefix.length() > 0) {
            add(results, SurnamePrefix, prefix.toString());
        }
        if (surname != null) {
            add(results, Surname, surname);
        }
        if (suffix != null) {
            add(results, SurnameSuffix, suffix);
        }
        if (!honorifics.isEmpty()) {
            add(results, Honorifics, String.join(" ", honorifics));
        }
    }

    private static void title(String text, List<StandardizeResult> results) {
        String title = TITLES.getOrDefault(text.replace(".", ""), text);
        add(results, Title, text, "StandardSpelling", title);
        if (GENDERS.containsKey(title)) {
            add(results, Gender, GENDERS.get(title), "Derived", GENDERS.get(title));
        }
    }

    /** UK shape: outward and inward parts split by one space; any other postcode as given. */
    private static String postcode(String text) {
        String compact = text.replaceAll("\\s+", "");
        return POSTCODE.matcher(compact).matches() ? compact.replaceAll("(...)$", " $1") : text;
    }

    /** Comma-separated parts: premise and street first, then postcode / country / locality / province. */
    private static void address(String text, List<StandardizeResult> results) {
        String[] parts = text.split("\\s*,\\s*");
        premiseAndStreet(parts[0], results);
        boolean locality = false;
        for (int i = 1; i < parts.length; i++) {
            Matcher zip = ZIP.matcher(parts[i]);
            if (POSTCODE.matcher(parts[i]).matches()) {
                add(results, Postcode, postcode(parts[i]));
            } else if (zip.matches()) {
                if (!zip.group(1).isEmpty()) {
                    add(results, Province, zip.group(1));
                }
                add(results, Postcode, zip.group(2));
            } else if (COUNTRIES.containsKey(parts[i])) {
                country(parts[i], results);
            } else if (!parts[i].isEmpty()) {
                add(results, locality ? Province : Locality, parts[i]);
                locality = true;
            }
        }
    }

    private static void premiseAndStreet(String text, List<StandardizeResult> results) {
        LinkedList<String> tokens = new LinkedList<>(Arrays.asList(text.split("\\s+")));
        tokens.remove("");
        if (!tokens.isEmpty() && BUILDING_NUMBER.matcher(tokens.getFirst()).matches()) {
            add(results, BuildingNumber, tokens.removeFirst());
        }
        if (tokens.size() > 1 && (STREET_TYPES.containsKey(tokens.getLast()) || STREET_TYPES.containsValue(tokens.getLast()))) {
            String type = tokens.removeLast();
            add(results, BuildingType, type, "StandardAbbreviation", STREET_TYPES.getOrDefault(type, type));
        }
        if (!tokens.isEmpty()) {
            add(results, BuildingDescription, String.join(" ", tokens));
        }
    }

    private static void country(String text, List<StandardizeResult> results) {
        add(results, Country, text);
        if (COUNTRIES.containsKey(text)) {
            add(results, CountryIso3, COUNTRIES.get(text));
        }
    }

    /** yyyy-mm-dd, or the text as given when no known format reads it. */
    private static String date(String text) {
        for (DateTimeFormatter format : DATE_FORMATS) {
            try {
                return LocalDate.parse(text, format).toString();
            } catch (DateTimeParseException e) {
                // Try the next format.
            }
        }
        return text;
    }

    private static void add(List<StandardizeResult> results, StandardizeResultDataType dataType, String none, String... more) {
        Map<String, String> content = new LinkedHashMap<>();
        content.put("None", none);
        for (int i = 0; i < more.length; i += 2) {
            content.put(more[i], more[i + 1]);
        }
        results.add(new StandardizeResult(content, dataType));
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** English country names and ISO2/ISO3 codes from the JDK's locale data, plus common short forms. */
    private static Map<String, String> countries() {
        Map<String, String> countries = map("UK", "GBR", "GREAT BRITAIN", "GBR", "ENGLAND", "GBR", "SCOTLAND", "GBR",
                "WALES", "GBR", "NORTHERN IRELAND", "GBR", "USA", "USA", "UNITED STATES OF AMERICA", "USA", "HOLLAND", "NLD");
        for (String iso2 : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso2);
            countries.putIfAbsent(locale.getDisplayCountry(Locale.ENGLISH).toUpperCase(Locale.ENGLISH), locale.getISO3Country());
            countries.putIfAbsent(iso2, locale.getISO3Country());
            countries.putIfAbsent(locale.getISO3Country(), locale.getISO3Country());
        }
        return countries;
    }
}
