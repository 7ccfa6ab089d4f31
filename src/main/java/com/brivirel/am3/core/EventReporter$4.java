package com.brivirel.am3.core;

import com.brivirel.am3.promo.Notification2;
import com.brivirel.am3.promo.Placement;

import bolts.Task;
import bolts.Continuation;

import org.json.JSONObject;

/**
 * Continuation for sendStatistics that runs after the stored item lookup completes.
 */
final class EventReporter$4 implements Continuation<Notification2, Object> {

    final EventReporter reporter;
    final JSONObject json;
    final Placement placement;
    final String value;

    EventReporter$4(EventReporter reporter, JSONObject json, Placement placement, String value) {
        this.reporter = reporter;
        this.json = json;
        this.placement = placement;
        this.value = value;
    }

    @Override
    public final Object then(Task<Notification2> task) throws Exception {
        Notification2 action = task.getResult();
        json.put("_8038afedb5daa222b23f6be0b6f00b95", placement.scope.prefix);
        json.put("_a4fea73c3bf1e267ebe8cbbba0944582", placement.name);
        // The value must be JSON object text; otherwise a JSONException is thrown and nothing is
        // sent.
        json.put("_ea4c4178a9fc563ef0df35642b8d3c59", new JSONObject(value));
        // Defaults to 1 when no stored item exists, unlike reportEvent, where the default is 0.
        int rulePriority = action != null ? action.priority : 1;
        json.put("_fd9f91a7de2831ea452e1bc5d55f6178", rulePriority);
        reporter.sendRequest(json, "statistics");
        return null;
    }
}
