/*
 * Holds the settings used to resolve actions: actions by name, weights per campaign type, groups
 * of types, rule parameters and a few flags and times.
 */
package com.brivirel.am3.promo;

import com.brivirel.am3.rule.param.RuleParams;

import java.util.List;
import java.util.Map;

/**
 * Configuration used for action resolution.
 */
public final class Config {

    public String countryCode;
    public Map<String, PromoAction> actions;
    public Map<CampaignType, Double> weights;
    public List<List<CampaignType>> groups;
    public Map<String, RuleParams> data;
    public List<String> names;

    public double threshold;
    public boolean enabled;
    public long expires;
    public long updated;

    /**
     * Gives null both when no parameter map is set and when the rule name has no entry.
     */
    public RuleParams lookup(final String ruleName) {
        return data == null ? null : data.get(ruleName);
    }
}
