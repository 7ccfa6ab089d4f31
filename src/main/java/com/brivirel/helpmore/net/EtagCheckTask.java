/*
 * Checks on a background thread whether the remote help page for the current locale changed, using
 * a HEAD request with the stored tag. It reports the result to the main-thread handler as a
 * message code. Code 1 means new content, with the tag and check time saved for the locale; 2
 * means not modified; 3 means any other status or an I/O failure; 4 means not found. ResultHandler
 * turns these codes into page loads.
 */
package com.brivirel.helpmore.net;

import android.os.Handler;
import android.os.Message;

import com.brivirel.helpmore.HelpMoreState;
import com.brivirel.helpmore.prefs.HelpPrefs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import static com.brivirel.helpmore.net.LocaleUtils.localeFileUrl;

public final class EtagCheckTask implements Runnable {
    final String etag;
    final Handler handler;
    final HelpPrefs prefs;
    final String locale;
    public EtagCheckTask(String etag, Handler handler, HelpPrefs prefs, String locale) {
        this.etag = etag;
        this.handler = handler;
        this.prefs = prefs;
        this.locale = locale;
    }

    @Override
    public void run() {
        HelpLogger.logDebug("# start new thread. Checking ETag. Old: " + etag);

        String newEtag;
        int responseCode;

        HttpURLConnection conn = null;
        try {

            // The URL uses the device locale at run time, not the locale field, which only keys
            // the stored values.
            String url = localeFileUrl(HelpMoreState.config.baseUrl);
            conn = HttpHelper.openHeadConnection(url, etag);
            // A URL that cannot be opened counts as an unknown error.
            responseCode = conn == null ? -1 : conn.getResponseCode();

            Message msgWeb = null;
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                HelpLogger.logDebug("# 304 NOT_MODIFIED");

                msgWeb = handler.obtainMessage(2);
            }
            else if (responseCode == HttpURLConnection.HTTP_OK) {
                newEtag = conn.getHeaderField("ETag");

                // Saving help eTag and timestamp
                prefs.editor().putString("pref_etag_" + locale, newEtag).apply();
                long currentMillis = System.currentTimeMillis();
                prefs.editor().putLong("pref_help_timestamp_etag_" + locale, currentMillis).apply();

                HelpLogger.logDebug("#SUCCESS ETag: " + newEtag);

                msgWeb = handler.obtainMessage(1);
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                HelpLogger.logDebug("# 404 NOT_FOUND");
                msgWeb = handler.obtainMessage(4);
            } else {
                HelpLogger.logDebug("# Unknown error");
                msgWeb = handler.obtainMessage(3);
            }

            msgWeb.sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            HelpLogger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
            Message msgError = handler.obtainMessage(3);
            msgError.sendToTarget();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
