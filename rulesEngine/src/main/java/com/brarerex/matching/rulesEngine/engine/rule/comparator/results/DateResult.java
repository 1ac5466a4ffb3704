/*
 * Names the partial date outcomes, such as day and month reversed, as Result values.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.results;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;

/**
 * Date results.
 */
public enum DateResult implements Result {
    DayMonthReversed,
    YearMatch,
    MonthYearMatch,
    DayMonthMatch,
    DayYearMatch,
}
