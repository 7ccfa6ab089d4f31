package com.brivirel.am3.rule;

import android.os.Build;

import java.util.LinkedList;
import java.util.List;

import com.brivirel.am3.util.AdIdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition that matches device model.
 */
public final class DeviceModelCondition extends ValueComparisonCondition<String> {

    private String model;

    /**
     * Creates device model condition
     *
     * @param json campaign condition
     */
    public DeviceModelCondition(JSONObject json) throws JSONException {
        // The base constructor leaves values unset; this constructor fills them.
        super(json, 2);

        //check if model is same as in value of condition
        //and eliminate it from checking during matches calls
        AdIdInfo.InstanceHolder.getInstance();
        String deviceModel = Build.MODEL;
        List<String> newValues = new LinkedList<String>();
        JSONArray valArray = json.getJSONArray("_f416acac40b00cabb678b28312cf4819");
        for (int i = 0; i < valArray.length(); i++) {
            String value = valArray.getString(i);
            // Keeping the first entry leaves the list non-empty even when no entry names this
            // model. Entries A, B, C on model C keep A and C.
            if (newValues.size() == 0 || (deviceModel != null && deviceModel.equals(value))) {
                //only the first value and the current device model are kept
                newValues.add(value);
            }
        }
        this.values = newValues;
    }

    @Override
    protected final void loadValue(ConditionContext context) {
        AdIdInfo.InstanceHolder.getInstance();
        model = Build.MODEL;
    }

    @Override
    protected final int compareValue(String value) {
        String thatValue = (String) value;
        if (model == null) {
            // A null model compares below every entry, so in never matches and not-in always does.
            return -1;
        }
        // Non-equal entries give 1, so ordering operators give no real order.
        return model.equals(thatValue) ? 0 : 1;
    }

}
