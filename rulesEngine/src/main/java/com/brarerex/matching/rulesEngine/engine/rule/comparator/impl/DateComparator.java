/*
 * Compares two date strings by splitting their first ten characters on '-' into year, month and
 * day, and classifies partial agreements. Identical non-blank inputs return ExactMatch before any
 * parsing, and inputs that fail to parse count as unpopulated. passes accepts a DateResult only
 * when it is listed in the result set and hands every other result to DefaultComparator's check.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.impl;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Comparator;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DateResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.results.DefaultResult;
import com.brarerex.matching.rulesEngine.engine.rule.comparator.types.ComparatorType;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of comparator used for date of birth elements.
 */
public class DateComparator extends DefaultComparator {

    // Enumeration of date values that include day (dd), month (mm) and year (yyyy),  in the order presented when
    // split using the - character. This order is expected (and required) for the algorithmic structure used when
    // comparing two dates.
    private static final int YYYY = 0;
    /**
     * The indices assume a yyyy-mm-dd layout. A value such as 12-05-1990 would be read with "12"
     * as the year.
     */
    private static final int MM = 1;
    private static final int DD = 2;

    @Override
    public Result compare(String element1, String element2) {
        // Exact text equality wins even when the text is not a parseable date, for example
        // "unknown" against "unknown".
        if (!StringUtils.isBlank(element1) && element1.equals(element2)) {
            return DefaultResult.ExactMatch;
        }

        Optional<String[]> date1 = parseDate(element1);
        Optional<String[]> date2 = parseDate(element2);
        // Neither side parsed, because it is blank, shorter than ten characters, or not three
        // dash-separated parts. For example, "1990/05/12" splits into a single part and counts as
        // not populated.
        if (!date1.isPresent() && !date2.isPresent()) {
            return DefaultResult.NonePopulated;
        }

        if (date1.isPresent() && date2.isPresent()) {
            return compareDates(date1.get(), date2.get());
        }

        // Exactly one side parsed.
        return DefaultResult.OnePopulated;
    }

    private Optional<String[]> parseDate(String element) {
        if (!StringUtils.isBlank(element) && element.length() >= 10) {
            // Anything after the tenth character, such as a time part in "1990-05-12T10:00", is
            // ignored.
            String truncatedElement = element.substring(0, 10);
            String[] date = truncatedElement.split("-");
            if (date.length == 3) {
                return Optional.of(date);
            }
        }

        return Optional.empty();
    }

    @Override
    public boolean passes(Result result, Set<Result> resultSet) {
        // A DateResult passes only when it is listed in resultSet, and a DefaultResult such as
        // ExactMatch goes through super.passes, which also requires membership.
        return (result instanceof DateResult && resultSet != null && resultSet.contains(result)) ||
                super.passes(result, resultSet);
    }

    @Override
    public ComparatorType getType() {
        return ComparatorType.DATE;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal to any Comparator that reports the DATE type, so every date comparator yields the
        // same CacheExpression key.
        return obj instanceof Comparator && ((Comparator) obj).getType().equals(ComparatorType.DATE);
    }

    @Override
    public int hashCode() {
        return ComparatorType.DATE.hashCode();
    }

    private Result compareDates(String[] date1, String[] date2) {
        Result result;
        // Parts are compared as strings, so "05" and "5" differ.
        if (Arrays.equals(date1, date2)) {
            result = DefaultResult.ExactMatch;
        } else if (date1[YYYY].equals(date2[YYYY])) {
            // Same year, check previous and next element to see if day and month are static and / or reversed
            if (date1[MM].equals(date2[DD]) && date1[DD].equals(date2[MM])) {
                // For example, 1990-05-12 against 1990-12-05 gives DayMonthReversed. If the months
                // also matched, the arrays would be fully equal and the first branch would already
                // have returned.
                result = DateResult.DayMonthReversed;
            } else if (date1[MM].equals(date2[MM])) {
                // Same year and month with a different day, for example 1990-05-12 against
                // 1990-05-20.
                result = DateResult.MonthYearMatch;
            } else if (date1[DD].equals(date2[DD])) {
                // Same year and day with a different month, for example 1990-05-12 against
                // 1990-08-12.
                result = DateResult.DayYearMatch;
            } else {
                result = DateResult.YearMatch;
            }
        } else if (date1[MM].equals(date2[MM]) && date1[DD].equals(date2[DD])) {
            // Different years but the same month and day, for example 1990-05-12 against
            // 1991-05-12.
            result = DateResult.DayMonthMatch;
        } else {
            result = DefaultResult.NoMatch;
        }

        return result;
    }
}
