/*
 * Base type for campaign targeting rules. fromJson reads a type string from a JSON object and
 * builds the matching subclass, which parses its own fields from the same object and sets its
 * priority through this constructor. Callers then ask matches(campaign, context) for a yes or no
 * answer. ConditionComparator sorts on priority, so lower numbers come first. An unknown type
 * yields null, while a missing type key throws JSONException.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.promo.Campaign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preconditional condition on top of the campaign.
 */
public abstract class Condition {

    /**
     * Package-private so ConditionComparator can read it; the subclass constructors shown pass
     * values between 1 and 5.
     */
    int priority;
    /**
     * Set by fromJson after construction, so it holds the JSON type string only for conditions
     * built through the factory.
     */
    private String type;

    //should specify priority on contract creation
    public Condition(int priority) {
        this.priority = priority;
    }

    /**
     * Factory method for creating concrete Condition from JSON object
     *
     * @param json whole json object name->value pair
     * @return Condition for the type, or null if the type is unknown
     */
    public static Condition fromJson(JSONObject json) throws JSONException {
        // getString throws JSONException when the key is absent, so a condition without a type
        // aborts parsing instead of returning null.
        String type = json.getString("_8038afedb5daa222b23f6be0b6f00b95");
        Condition condition = null;
        // The string switch is case-sensitive. Several constructors can themselves throw
        // JSONException on a malformed body, and that exception propagates to the caller.
        switch (type) {
            case "or":
                condition = new AnyCondition(json);
                break;

            case "not":
                condition = new NotCondition(json);
                break;

            case "sdkVersion":
                condition = new SdkVersionCondition(json);
                break;

            case "targetVersions":
                condition = new TargetVersionsCondition(json);
                break;

            case "osTargetVersions":
                condition = new OsVersionCondition(json);
                break;

            case "targetCountries":
                condition = new TargetCountriesCondition(json);
                break;

            case "timeAfterFirstRun":
                condition = new TimeAfterFirstRunCondition(json);
                break;

            case "timeAfterLastRun":
                condition = new TimeAfterLastRunCondition(json);
                break;

            case "impressions":
                condition = new ImpressionsCondition(json);
                break;

            case "event":
                condition = new EventCondition(json);
                break;

            case "clicksPerApplication":
                condition = new ClicksPerApplicationCondition(json);
                break;

            case "delay":
                condition = new DelayCondition(json);
                break;

            case "applicationDelay":
                condition = new ApplicationDelayCondition(json);
                break;

            case "advertisingId":
                condition = new AdvertisingIdCondition(json);
                break;

            case "userSegment":
                condition = new UserSegmentCondition(json);
                break;

            case "scheduler":
                condition = new SchedulerCondition(json);
                break;

            case "installDate":
                condition = new InstallDateCondition(json);
                break;

            case "launchDate":
                condition = new LaunchTimeCondition(json);
                break;

            case "sessionRun":
                condition = new SessionRunCondition(json);
                break;

            case "deviceModel":
                condition = new DeviceModelCondition(json);
                break;

            case "advertisementApplication":
                condition = new AdvertisementApplicationCondition(json);
                break;

            case "stingyUsers":
                condition = new StingyUsersCondition(json);
                break;

            case "serverData":
                condition = new ServerDataCondition(json);
                break;

            // An unrecognised type gives null, so a caller that uses the result without a null
            // check gets a NullPointerException.
            default:
                condition = null;
        }
        // Guarded because the type is recorded only on a condition that was actually built.
        if (condition != null) {
            condition.type = type;
        }
        return condition;
    }

    /**
     * Condition match condition.
     *
     * @param campaign campaign that triggerd enter, click or cancel event
     * @param context  app context and action key
     * @return Result of the condition
     */
    public abstract boolean matches(Campaign campaign, ConditionContext context);

}
