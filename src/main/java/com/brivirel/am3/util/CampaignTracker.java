/*
 * Tags campaign attribution for the Adjust SDK. storeCampaign saves a campaign id in the app
 * preferences. trackDeeplink reads a Base64 JSON "datatag" parameter from a deep link and sends an
 * Adjust event whose campaign_name comes from buildCampaignId. It then requests the JSON's Adjust
 * link with that name as its campaign and a tracker_limit added. The name reflects a stored id
 * only if storeCampaign ran first.
 */
package com.brivirel.am3.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import com.brivirel.am3.core.SdkState;

import okhttp3.Request;

import bolts.Task;

import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignTracker {
    private static final String CAMPAIGN_ID = "k4";
    private static final String TRACKER_LIMIT = "k5";

    /**
     * Built once at class load from the device's release, manufacturer, model and kernel version,
     * and sent with the Adjust link request.
     */
    private static final String userAgent = "Mozilla/5.0 (Linux; Android "
            + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + "; " + Build.MODEL
            + "; Build/" + System.getProperty("os.version") + ")";

    public static void storeCampaign(String campaignId) {
        if (TextUtils.isEmpty(campaignId)) {
            // Empty or null becomes "organic", so buildCampaignId later uses it instead of falling
            // back to "unknown".
            campaignId = "organic";
        }
        AppPrefs.getAppPreferences().edit().putString(CAMPAIGN_ID, campaignId).apply();
    }

    public static void trackDeeplink(final String link) {
        if (link != null) {
            // Bolts runs the callable on the SDK's cached executor; a bad Base64 or JSON payload
            // throws and faults the returned Task, which is not kept, so nothing reaches the
            // caller.
            Task.call(new Callable<Object>() {
                @Override
                public Object call() throws UnsupportedEncodingException, JSONException {
                    String datatag = Uri.parse(link).getQueryParameter("datatag");
                    if (datatag != null) {
                        byte[] bytes = datatag.getBytes("UTF-8");
                        byte[] base64 = Base64.decode(bytes, 0);
                        String options = new String(base64, "UTF-8");
                        JSONObject json = new JSONObject(options);
                        // optString returns an empty string for a missing key, so absent fields
                        // reach AdjustEvent and Uri.parse as empty text.
                        String adjustLink = json.optString("adjust_url");
                        String adjustToken = json.optString("adjust_click_event_token");
                        String campaignId = buildCampaignId(adjustLink);
                        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
                        adjustEvent.addCallbackParameter("campaign_name", campaignId);
                        Adjust.trackEvent(adjustEvent);
                        try {
                            Uri adjustUri = Uri.parse(adjustLink);
                            // The query is rebuilt from the name set: the campaign value is
                            // swapped for the built id, and every other name keeps only its first
                            // value, so repeated parameters collapse to one.
                            Uri.Builder urlBuilder = Uri.parse(adjustLink).buildUpon().clearQuery();
                            Set<String> paramNames = adjustUri.getQueryParameterNames();
                            for (String paramName : paramNames) {
                                if (paramName.equals("campaign"))
                                    urlBuilder.appendQueryParameter(paramName, campaignId);
                                else urlBuilder.appendQueryParameter(paramName, adjustUri.getQueryParameter(paramName));
                            }
                            urlBuilder.appendQueryParameter("tracker_limit", String.valueOf(AppPrefs.getAppPreferences().getLong(TRACKER_LIMIT, 100000)));
                            String adjustString = urlBuilder.build().toString();
                            Request request = new Request.Builder().url(adjustString)
                                    .header("User-Agent", userAgent)
                                    .header("Content-Type", "application/x-www-form-urlencoded")
                                    .build();
                            // Building or sending the request is best effort; any exception is
                            // dropped.
                            SdkState.getStorage().execute(request);
                        } catch (Exception ignore) {}
                    }
                    return null;
                }
            }, SdkState.getCachedExecutor());
        }
    }

    /**
     * Builds "Crosspromo__<campaign>_<country>[_<language>]" from the link's campaign parameter
     * and the stored id. Stored "Crosspromo__en_US" with campaign "summer" gives
     * "Crosspromo__summer_US_en". An empty stored id gives "Crosspromo__summer_unknown". Any
     * exception returns null.
     */
    private static String buildCampaignId(String adjustUrl) {
        String campaignId = null;
        try {
            Uri adjustUri = Uri.parse(adjustUrl);
            String campaignPrefix = "Crosspromo__";
            String campaignQuery = adjustUri.getQueryParameter("campaign");

            String enteredId = AppPrefs.getAppPreferences().getString(CAMPAIGN_ID, null);
            if (TextUtils.isEmpty(enteredId)) {
                enteredId = "unknown";
            } else {
                if (enteredId != null) {
                    Pattern pattern = Pattern.compile(campaignPrefix + "\\^\\w{3}\\^\\w+\\^{3}");
                    Matcher matcher = pattern.matcher(enteredId);
                    // A stored id without the prefix, such as "ad__^abc^x1^^^", is cut to the part
                    // after the double underscore, "^abc^x1^^^", which is then used whole as the
                    // country.
                    if (!matcher.find()) {
                        pattern = Pattern.compile("__\\^\\w{3}\\^\\w+\\^{3}");
                        matcher = pattern.matcher(enteredId);
                        if (matcher.find()) {
                            enteredId = enteredId.substring(matcher.start() + 2, matcher.end());
                        }
                    }
                }
            }

            String country = enteredId;
            String language = null;
            int indexOfCrosspromo = enteredId.indexOf(campaignPrefix);

            if (indexOfCrosspromo >= 0) {
                // The text after the prefix splits on underscores into language, then country;
                // fewer than two parts clears country and leaves language null.
                String[] split = enteredId.substring(indexOfCrosspromo + campaignPrefix.length()).split("_");
                if (split != null && split.length >= 2) {
                    language = split[0];
                    country = split[1];
                } else {
                    country = null;
                }
            }

            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append(campaignPrefix).append(campaignQuery).append("_").append(country);
            if (language != null) {
                idBuilder.append("_").append(language);
            }

            campaignId = idBuilder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return campaignId;
    }
}
