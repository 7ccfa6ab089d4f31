/*
 * Downloads the ad configuration on a background thread with a conditional GET that carries the
 * previously stored tag. A 304 leaves the cached body and tag as they are, while a 200 reads the
 * body, then stores the new tag and the body in HelpPrefs. Other status codes, an unopened
 * connection and I/O or security failures leave the preferences unchanged. The connection is
 * disconnected in every case.
 */
package com.brivirel.helpmore.net;

import com.brivirel.helpmore.HelpMoreState;
import com.brivirel.helpmore.prefs.HelpPrefs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

public final class ConfigFetchTask implements Runnable {
    final String etag;
    final HelpPrefs prefs;

    public ConfigFetchTask(String etag, HelpPrefs prefs) {
        this.etag = etag;
        this.prefs = prefs;
    }

    @Override
    public void run() {

        HelpLogger.logDebug("# start new thread. Checking ETag. Old: " + etag);

        String url;
        int responseCode;

        HttpURLConnection conn = null;
        try {

            url = HelpMoreState.config.adConfigUrl;
            // A null connection skips all response handling, so nothing is saved.
            conn = HttpHelper.openGetConnection(url, etag);

            String responseString = null;
            if (conn != null) {
                responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    HelpLogger.logDebug("# 304 NOT_MODIFIED");
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Saving ad config eTag and timestamp
                    String newEtag = conn.getHeaderField("ETag");
                    HelpLogger.logDebug("#ETag: " + newEtag);
                    responseString = HttpHelper.readResponse(conn);
                    // The tag is stored only with a body read in full, so a failed read keeps
                    // the previous tag alongside the previous body.
                    if (responseString != null) {
                        prefs.saveAdConfigEtag(newEtag);
                    }
                }
            }

            if (responseString != null) {
                // The body is written after its tag; apply() persists each edit asynchronously.
                prefs.editor().putString("pref_ad_config", responseString).apply();
                HelpLogger.logError("# Saving HouseAdItemConfig-result to prefs: " + responseString);
            }

        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // Failures are only logged; the next update call retries with whatever tag is stored.
            HelpLogger.logError("# readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
