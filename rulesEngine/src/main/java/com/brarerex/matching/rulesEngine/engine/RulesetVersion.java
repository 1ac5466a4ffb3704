package com.brarerex.matching.rulesEngine.engine;

/**
 * Ruleset version number.
 */
public enum RulesetVersion {

    /**
     * Sole constant; adding constants changes values() and ordinals.
     */
    v1
}
