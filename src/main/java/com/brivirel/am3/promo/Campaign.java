/*
 * Plain data holder for one campaign: its id and texts, its type, a minimum and maximum weight, a
 * group name, its rule conditions, its creative sets and its actions keyed by action type.
 */
package com.brivirel.am3.promo;

import com.brivirel.am3.message.action.Action;
import com.brivirel.am3.message.action.ActionType;
import com.brivirel.am3.message.creative.CreativeSet;
import com.brivirel.am3.rule.Condition;

import java.util.List;
import java.util.Map;

/**
 * Campaign with its rules, creative sets and targets.
 */
public final class Campaign {

    public String id;
    public String title;
    public String description;

    public CampaignType type;
    public double minWeight;
    public double maxWeight;

    public String group;

    public List<Condition> rules;
    public List<CreativeSet> creativeSets;
    public Map<ActionType,Action> targets;
}
