package com.brarerex.matching.dataconnector.configuration.data;

import com.brarerex.matching.rulesEngine.engine.RulesetVersion;

/**
 * Configuration for the rules used when matching data.
 */
public class RuleConfiguration {

    /**
     * The rules.
     */
    private final String rules;

    /**
     * The ruleset version to use.
     */
    private final RulesetVersion rulesetVersion;

    /**
     * Constructor.
     *
     * @param rules The rules.
     * @param rulesetVersion The ruleset version to use.
     */
    public RuleConfiguration(String rules, RulesetVersion rulesetVersion) {
        this.rules = rules;
        this.rulesetVersion = rulesetVersion;
    }

    /**
     * Get the rules.
     *
     * @return The rules.
     */
    public String getRules() {
        return this.rules;
    }

    /**
     * The version of the ruleset.
     *
     * @return The version of the ruleset.
     */
    public RulesetVersion getRulesetVersion() {
        return rulesetVersion;
    }

    @Override
    public String toString() {
        // The full rules text is included, so any log line using this grows with the rule size.
        return "RuleConfiguration{ rules=" + rules + ", rulesetVersion=" + rulesetVersion
            + '}';
    }
}
