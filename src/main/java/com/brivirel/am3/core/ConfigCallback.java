/*
 * Applies a loaded Config to the AdController. With a config, it either starts the automatic spot
 * or deactivates, and then sends initial device statistics. Without one, it sets NO_DATA and
 * reports a missed AUTO spot. A cancelled token makes it do nothing.
 */
package com.brivirel.am3.core;

import android.app.Application;

import com.brivirel.am3.SpotState;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.rule.param.ListParams;

import bolts.Task;
import bolts.Continuation;
import bolts.CancellationToken;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigCallback implements Continuation<Object, Object> {
    final AdController controller;
    final CancellationToken cancellation;

    ConfigCallback(AdController controller, CancellationToken cancellation) {
        this.controller = controller;
        this.cancellation = cancellation;
    }

    @Override
    public Object then(Task<Object> task) {
        if (cancellation.isCancellationRequested())
            return null;

        // obtain list of remote placements for current application/version
        controller.remoteConfig = (Config) task.getResult();
        if (controller.remoteConfig != null) {
            if (controller.remoteConfig.enabled) {
                // The state is set before show, so show sees AUTO_SPOT_PROCESSING, which it treats
                // as loaded data, and can later reset it to READY.
                controller.setState(SpotState.AUTO_SPOT_PROCESSING);
                controller.show(Scope.AUTO, null, null);
            }
            else
                controller.setState(SpotState.DEACTIVATED);

            // initial statistic metrics
            EventReporter reporter = controller.eventReporter;
            JSONObject data = new JSONObject();
            Application context = SdkState.getApplication();
            ListParams params = (ListParams) reporter.owner.remoteConfig.lookup("stingyUsers");
            // Milliseconds are cut down to whole seconds, so 90,500 ms gives 90; a JSON failure
            // only leaves the field out.
            try {
                // version change time, in seconds
                data.put("_f173141a637d6919cf9765d9ac5f0a63", reporter.owner.adLimiter.getVersionChangeTime() / 1000L);
            }
            catch (JSONException e) {
                // do nothing
            }
            // Device information is gathered on the cached executor, off the thread running this
            // callback.
            Task.call(new EventReporter.DeviceInfoRequest(reporter, data, context, params), SdkState.getCachedExecutor());
        }
        else {
            // failed to find item config from file or server, report missed auto spot
            controller.setState(SpotState.NO_DATA);
            // When the state moves to NO_DATA from INITIALIZATION, setState also replays the
            // queued requests, which show then turns away.
            controller.reportMissed(null, Scope.AUTO);
        }
        return null;
    }
}
