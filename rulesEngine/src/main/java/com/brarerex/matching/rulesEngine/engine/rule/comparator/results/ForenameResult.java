/*
 * Holds the single forename Result, InitialVsFullName.
 */
package com.brarerex.matching.rulesEngine.engine.rule.comparator.results;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;

/**
 * Forename results.
 */
public enum ForenameResult implements Result {
    InitialVsFullName
}
