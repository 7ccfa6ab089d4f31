/*
 * Sends the SDK's event reports to named server endpoints: app start, session start, device info,
 * statistics, download, and per-placement success or failure. Each payload is a JSONObject that is
 * built up, in some cases after a background lookup of the stored ActionStats for a placement key.
 * It is then handed to sendRequest, which posts it through SdkState's shared ServerRequest and
 * reads back the am_error code. The nested Callable and Continuation classes carry the reporter
 * and payload so they can run on SdkState's executors. Launch count, version codes and the enabled
 * flag come from the owner's adLimiter.
 */
package com.brivirel.am3.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brivirel.am3.R;
import com.brivirel.am3.database.ItemTable;
import com.brivirel.am3.promo.PromoAction;
import com.brivirel.am3.promo.ActionStats;
import com.brivirel.am3.promo.Placement;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.message.action.Action;
import com.brivirel.am3.rule.param.ListParams;
import com.brivirel.am3.task.GuardedTask;
import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.util.BackgroundQueues;
import com.brivirel.am3.util.CallContext;
import com.brivirel.am3.util.InstalledAppChecker;

import bolts.Task;
import bolts.Continuation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {

    public static boolean enabled;

    /**
     * Supplies adLimiter for the counters and flags, and settings, which sendRequest passes with
     * each send and fetchResponse uses for its app key.
     */
    AdController owner;

    public EventReporter(AdController owner) {
        this.owner = owner;
    }

    /**
     * Reports statistics stored under the given key of the action parameters
     */
    public final void sendStatistics(Placement placement, Action action, String key) {
        // Returns without sending when the action has no params or none under key; the value found
        // must be JSON object text, since StatisticsRequest parses it with new JSONObject.
        Map<String, String> params = action.getParams();
        if (params == null || params.isEmpty()) {
            return;
        }
        String value = params.get(key);
        if (null == value) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("_e8770c2d6136d928ba6c5ffd47d33754", owner.adLimiter.getLaunchCount());
        } catch (JSONException ignore) {
        }
        // The stored stats are looked up by the placement's action key, then StatisticsRequest
        // completes and sends the payload on the cached executor once that lookup finishes.
        fetchResponse(placement.action.key()).continueWith(new StatisticsRequest(this, json, placement, value),
                SdkState.getCachedExecutor());
    }

    /**
     * Triggers event
     *
     * @param placement placement name
     * @param scope     placement scope
     * @param endpoint  target endpoint
     * @param success   true for successful events or false otherwise
     */
    final void reportEvent(final String placement, final Scope scope, final String endpoint, final boolean success) {
        String name = placement;
        // Ad-scoped placements share one stored record: the lookup uses "*" as the name, while the
        // payload still carries the real placement, e.g. "banner1" in AD scope reads stats under
        // keyFor(AD, "*") but sends "banner1".
        if (scope == Scope.AD) {
            name = "*";
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("_e8770c2d6136d928ba6c5ffd47d33754", owner.adLimiter.getLaunchCount());
        } catch (JSONException ignore) {
        }
        // The continuation captures the final json, placement, scope and success flag and runs
        // only after the lookup task completes.
        fetchResponse(PromoAction.keyFor(scope, name)).continueWith(new Continuation<ActionStats, Object>() {
            @Override
            public final Object then(Task<ActionStats> task) throws Exception {
                ActionStats stats = task.getResult();
                json.put("_a4fea73c3bf1e267ebe8cbbba0944582", placement);
                json.put("_8038afedb5daa222b23f6be0b6f00b95", scope.prefix);
                // The impression count is 0 when no stored item is found; a failed event adds
                // one, e.g. 3 is sent as 4.
                int impressionCount = 0;
                if (null != stats) {
                    impressionCount = stats.impressionCount;
                }
                if (!success) { // success or fail
                    ++impressionCount;
                }
                json.put("_fd9f91a7de2831ea452e1bc5d55f6178", impressionCount);
                // The returned error code is not inspected here.
                sendRequest(json, endpoint);
                return null;
            }
        }, SdkState.getCachedExecutor());
    }

    /**
     * Event request and receive -> parse
     *
     * @param json     payload
     * @param endpoint target endpoint
     * @return response error code
     */
    final int sendRequest(JSONObject json, String endpoint)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        try {
            // The payload may be null, as AppStartRequest and DownloadRequest pass it; any
            // exception from the send propagates to the caller after the finally block runs.
            String resp = SdkState.getStorage().send(endpoint, owner.settings, json);
            return parseErrorCode(resp);
        } finally {
            // Resets CallContext's current value in finally, so it is cleared after both a normal
            // return and a thrown exception; executor threads are reused by later tasks.
            CallContext.setCurrent(null);
        }
    }

    private Task<ActionStats> fetchResponse(final String key) {
        GuardedTask<ActionStats> callableResponse = new GuardedTask<ActionStats>(BackgroundQueues.backgroundQueue.enqueue()) {
            @Override
            public final ActionStats compute() {
                // Reads the stored ActionStats for the key and the app key from ItemTable; a null
                // result means nothing is stored, and both continuations handle that case.
                return ItemTable.getItem(key, owner.settings.appKey);
            }
        };
        // Task.call runs the lookup on the cached executor and returns a Task whose result the
        // continuations read with getResult.
        return Task.call(callableResponse, SdkState.getCachedExecutor());
    }

    private static int parseErrorCode(String response) {
        // -1 stands for both a missing am_error field and a response that isn't JSON;
        // DownloadRequest treats anything but 0 as failure.
        int ec = -1;
        try {
            JSONObject json = new JSONObject(response);
            ec = json.optInt("am_error", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ec;
    }

    static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = 0;
        int height = 0;
        // From API 17, getRealMetrics gives the full physical size including system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            // Older versions reach getRawWidth and getRawHeight by reflection; if either lookup or
            // call fails, width and height stay 0 and the result is "0x0".
            try {
                @SuppressWarnings("JavaReflectionMemberAccess")
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                @SuppressWarnings("JavaReflectionMemberAccess")
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                width = (Integer) mGetRawW.invoke(display);
                height = (Integer) mGetRawH.invoke(display);
            } catch (Exception ignored) {
            }
        }
        boolean isTablet = context.getResources().getBoolean(R.bool.am3g_is_tablet);
        // Sorting the sides first makes the result independent of rotation: a phone at 1920x1080
        // in landscape gives "1080x1920", while a tablet, flagged by the boolean resource, at
        // 1600x2560 gives "2560x1600".
        int screenWidth = Math.min(width, height);
        int screenHeight = Math.max(width, height);
        if (isTablet) {
            // swap width and height
            int tmp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmp;
        }
        return screenWidth + "x" + screenHeight;
    }

    /**
     * Sends the appStart event with no payload; its error code is discarded and exceptions
     * propagate to whoever runs the Callable.
     */
    static final class AppStartRequest implements Callable<Object> {

        final EventReporter reporter;

        AppStartRequest(EventReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final Object call() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
            // on init
            reporter.sendRequest(null, "appStart");
            return null;
        }
    }

    /**
     * Sends a caller-built payload to sessionStart unchanged.
     */
    static final class SessionStartRequest implements Callable<Object> {

        final EventReporter reporter;
        final JSONObject json;

        SessionStartRequest(EventReporter reporter, JSONObject object) {
            this.reporter = reporter;
            this.json = object;
        }

        @Override
        public final Object call() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
            reporter.sendRequest(json, "sessionStart");
            return null;
        }
    }

    /**
     * Fills the caller's json with install, update and device details before sending it to
     * deviceInfo; the passed object is modified in place.
     */
    static final class DeviceInfoRequest implements Callable<Object> {

        final EventReporter reporter;
        final JSONObject json;
        final Context context;
        final ListParams listParams;

        DeviceInfoRequest(EventReporter reporter, JSONObject json, Context context, ListParams listParams) {
            this.reporter = reporter;
            this.json = json;
            this.context = context;
            this.listParams = listParams;
        }

        @Override
        public final Object call() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
            // load installed packages info
            AdIdInfo holder = AdIdInfo.InstanceHolder.getInstance();
            // loadPackageInfo must run before packageInfo is read, because the following lines use
            // its fields without a null check.
            holder.loadPackageInfo();
            PackageInfo packageInfo = holder.packageInfo;
            // Records InstalledAppChecker's result for the given list params and ad id holder.
            json.put("_3ed68f987cde2c1df7309bd72e663ac9",
                    InstalledAppChecker.isStingyUser(context, listParams, holder));
            // Times are converted from milliseconds to whole seconds, e.g. 1500000000999 ms
            // becomes 1500000000.
            json.put("_b491a8a0c268139dc1953af662c23768", packageInfo.firstInstallTime / 1000L);
            json.put("_24a1263be71db664e3d07de0ee034b2c", packageInfo.lastUpdateTime / 1000L);
            // True when the current version code equals the one adLimiter returns as the install
            // version code, false otherwise.
            json.put("_d0a85fdb42458739c3be2339226fe10c",
                    holder.getVersionCode() == reporter.owner.adLimiter.getInstallVersionCode());
            json.put("_cd4995b14b29ffaaddab987d85f488fb", reporter.owner.adLimiter.getFirstSeenTime() / 1000L);
            // device specs
            json.put("_4d33c0ae3fad1c7eaeb8b3d626b43249", Build.MODEL);
            json.put("_bed9c2ea99a50f4249584df4f6dc3431", Build.ID);
            json.put("_5487956db0c086192bc9d8bb4cee8895", Build.MANUFACTURER);
            json.put("_602b033512dc04fda08a94302ce75795", Build.BRAND);
            json.put("_7d7a9522f1b6d89cbc2a75c350b897dc", EventReporter.getScreenResolution(context));
            reporter.sendRequest(json, "deviceInfo");
            return null;
        }
    }

    /**
     * Continuation for sendStatistics that finishes the payload once the stored stats are read,
     * reusing the json that already holds the launch count.
     */
    static final class StatisticsRequest implements Continuation<ActionStats, Object> {

        final EventReporter reporter;
        final JSONObject json;
        final Placement placement;
        final String value;

        StatisticsRequest(EventReporter reporter, JSONObject json, Placement placement, String value) {
            this.reporter = reporter;
            this.json = json;
            this.placement = placement;
            this.value = value;
        }

        @Override
        public final Object then(Task<ActionStats> task) throws Exception {
            ActionStats stats = task.getResult();
            json.put("_8038afedb5daa222b23f6be0b6f00b95", placement.scope.prefix);
            json.put("_a4fea73c3bf1e267ebe8cbbba0944582", placement.name);
            // Nests the params value as a JSON object; text that isn't a JSON object throws
            // JSONException here, and the statistics request is not sent.
            json.put("_ea4c4178a9fc563ef0df35642b8d3c59", new JSONObject(value));
            // Unlike reportEvent, a missing record counts as 1 impression rather than 0.
            int impressionCount = stats != null ? stats.impressionCount : 1;
            json.put("_fd9f91a7de2831ea452e1bc5d55f6178", impressionCount);
            reporter.sendRequest(json, "statistics");
            return null;
        }
    }

    /**
     * Sends the download event and keeps the limiter enabled only when it succeeds.
     */
    static final class DownloadRequest implements Callable<Object> {

        final EventReporter reporter;

        DownloadRequest(EventReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final Object call() {
            // The limiter is switched on before the request, so it stays on while the send is in
            // flight; any nonzero code or exception turns it off, e.g. -1 from an unparsable
            // response.
            reporter.owner.adLimiter.setEnabled(true);
            try {
                int ec = reporter.sendRequest(null, "download");
                if (ec != 0) {
                    reporter.owner.adLimiter.setEnabled(false);
                }
            } catch (Exception ignored) {
                reporter.owner.adLimiter.setEnabled(false);
            }
            return null;
        }
    }
}
