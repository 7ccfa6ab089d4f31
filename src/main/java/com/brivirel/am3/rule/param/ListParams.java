/*
 * Reads list rule parameters from JSON: an enabled flag and, from an optional nested object, a
 * count and groups of strings kept in their JSON order.
 */
package com.brivirel.am3.rule.param;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListParams extends RuleParams {

    public boolean enabled;
    public int count;
    public List<List<String>> groups;

    /**
     * A missing flag or count reads as false or 0; without the nested object, or with an empty
     * groups array, groups stays null.
     */
    public ListParams(final JSONObject json) throws JSONException {
        enabled = json.optBoolean("_86e15f49a7ebec49af4c23d8f40e25a8");

        final JSONObject jsonList = json.optJSONObject("_ea86eb841fcc1a3633c2273695409560");
        if (jsonList != null) {
            count = jsonList.optInt("_22259ccfd9e92b6d303e74ac71d6d164");
            final JSONArray jsonGroups = jsonList.optJSONArray("_fcfdba9fdfcf6bf6c8d5831590b5f9fe");
            if (jsonGroups != null && jsonGroups.length() > 0) {
                groups = new LinkedList<List<String>>();
                for (int i = 0; i < jsonGroups.length(); i++) {
                    // Unlike the opt reads above, getJSONArray throws JSONException when a group
                    // entry is not an array, and the constructor passes that on to its caller.
                    final JSONArray jsonGroupItems = jsonGroups.getJSONArray(i);
                    final List<String> group = new LinkedList<String>();
                    // The group is added before it is filled, so an empty inner array still yields
                    // an empty group.
                    groups.add(group);
                    for (int j = 0; j < jsonGroupItems.length(); j++) {
                        group.add(jsonGroupItems.getString(j));
                    }
                }
            }
        }
    }
}
