/*
 * Base for conditions that test one long value against an inclusive range read from JSON; a
 * subclass supplies the value through resolveValue. Only the in and not-in operators are honoured,
 * and any other or unknown operator makes matches return false.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.promo.Campaign;

import org.json.JSONObject;

/**
 * Base class for long conditions that use comparison operators like in, not-in
 */
public abstract class LongRangeCondition extends Condition {

    private long minValue;
    private long maxValue;
    private Comparison operator;

    /**
     * Creates long condition
     *
     * @param json campaign condition
     */
    public LongRangeCondition(JSONObject json, int priority) {
        super(priority);
        minValue = json.optLong("_7c4c31217c8fd271792fb0207da0cefd");
        maxValue = json.optLong("_468ab91def30b21de820b03e8b94c1de", Long.MAX_VALUE);
        // An explicit upper bound of 0 means unbounded, so a range of [5, 0] becomes [5,
        // Long.MAX_VALUE].
        if (maxValue == 0) {
            maxValue = Long.MAX_VALUE;
        }
        operator = Comparison.fromSymbol(json.optString("_773419e7e1142599f1f098c6c11ccfc1"));

    }

    @Override
    public final boolean matches(Campaign campaign, ConditionContext context) {
        long value = resolveValue(context);

        if (operator == Comparison.IN) {
            return value >= minValue && value <= maxValue;
        } else if (operator == Comparison.NOT_IN) {
            // Not-in is the exact complement of the inclusive in test.
            return value < minValue || value > maxValue;
        }
        return false;
    }

    /**
     * Called on every matches call, before the operator is checked.
     */
    protected abstract long resolveValue(ConditionContext context);

}
