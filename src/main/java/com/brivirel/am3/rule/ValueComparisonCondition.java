/*
 * Shared matching for conditions that check one current value against a list. The constructor
 * reads the operator; subclasses fill values and implement loadValue, which stores the current
 * value in a field, and compareValue, which compares that value with one entry. matches calls
 * loadValue once. Ordering operators then require every entry to pass, in requires at least one
 * entry to compare equal, and not-in requires that none does.
 */
package com.brivirel.am3.rule;

import java.util.List;

import com.brivirel.am3.promo.Campaign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for conditions that use comparison operators like greate, less which comes from json
 */
public abstract class ValueComparisonCondition<VALUE> extends Condition {

    private Comparison operator;
    /**
     * Package-private and left null by this constructor; subclasses assign it after calling super.
     */
    List<VALUE> values;

    /**
     * Creates value comparison condition
     *
     * @param json campaign condition
     */
    public ValueComparisonCondition(JSONObject json, int priority) throws JSONException {
        super(priority);
        // getString makes the operator key mandatory, but an unrecognised symbol still yields a
        // null operator, which matches rejects.
        operator = Comparison.fromSymbol(json.getString("_773419e7e1142599f1f098c6c11ccfc1"));
    }

    @Override
    public boolean matches(Campaign campaign, ConditionContext context) {
        // An unset or empty list never matches, whatever the operator, and neither does an unknown
        // operator.
        if (this.values == null || this.values.isEmpty() || this.operator == null) {
            return false;
        }

        // Runs before any compareValue call, because compareValue reads the field that loadValue
        // sets.
        loadValue(context);

        boolean inMode = false;
        boolean mismatch = true;
        switch (this.operator) {
            case GREATER:
            case GREATER_OR_EQUAL:
            case LESS:
            case LESS_OR_EQUAL: {//all operators except in and not-in
                // Ordering operators start as a match and switch to mismatch at the first entry
                // that fails. Example: GREATER with values [3, 7] and a current value of 5 fails
                // at 7, so the entries combine as an AND.
                mismatch = false;
                Comparison operator = this.operator;
                for (VALUE thatValue : this.values) {
                    int compare = compareValue(thatValue);
                    switch (operator) {
                        case LESS:
                            if (compare >= 0) {
                                mismatch = true;
                            }
                            break;

                        case LESS_OR_EQUAL:
                            if (compare > 0) {
                                mismatch = true;
                            }
                            break;

                        case GREATER:
                            if (compare <= 0) {
                                mismatch = true;
                            }
                            break;

                        case GREATER_OR_EQUAL:
                            if (compare < 0) {
                                mismatch = true;
                            }
                            break;
                    }
                    // Stops at the first failing entry, and later entries are not compared.
                    if (mismatch) {
                        break;
                    }
                }
                break;
            }
            case IN:
            case NOT_IN: {
                Comparison operator = this.operator;
                // In and not-in start as a mismatch; inMode records whether any entry compared
                // equal.
                mismatch = true;
                for (VALUE thatValue : this.values) {
                    int compare = compareValue(thatValue);
                    if (compare == 0) { //found match
                        if (operator == Comparison.IN) {
                            mismatch = false;
                            inMode = true;
                            break;
                        } else if (operator == Comparison.NOT_IN) {
                            mismatch = true;
                            inMode = true;
                            break;
                        }
                    }
                }
                // Not-in passes only when no entry was equal, as with "US" against ["DE", "FR"].
                if (operator == Comparison.NOT_IN && !inMode) { //all values is not in list, for not-in operator
                    mismatch = false;
                }
                break;
            }
            default:
                break;
        }

        return !mismatch;
    }

    /**
     * Must store the value that compareValue reads; it is called once per matches call.
     */
    protected abstract void loadValue(ConditionContext context);

    /**
     * Returns a negative, zero or positive result as the current value is below, equal to or above
     * the entry. In and not-in only test for zero.
     */
    protected abstract int compareValue(VALUE thatValue);

}
