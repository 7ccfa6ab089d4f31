/*
 * Runs on the looper it is given and turns EtagCheckTask's message codes into DownloadListener
 * calls: 1 loads the remote page uncached, 2 the cached copy, 3 the bundled page for the current
 * locale, and 4 the remote English page. Other codes are ignored.
 */
package com.brivirel.helpmore.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import static com.brivirel.helpmore.net.LocaleUtils.currentLocale;

public final class ResultHandler extends Handler {
    final DownloadListener listener;

    public ResultHandler(Looper looper, DownloadListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        HelpLogger.logDebug("# handleMessage: " + inputMessage.what);
        super.handleMessage(inputMessage);

        switch (inputMessage.what) {
            case 1:
                HelpLogger.logDebug("# what == WEB");
                // Null asks the listener for the current locale's page.
                listener.loadWeb(null);
                break;
            case 2:
                HelpLogger.logDebug("# what == CACHE");
                listener.loadCache();
                break;
            case 3:
                HelpLogger.logDebug("# what == RES");
                // The locale is read when the message is handled, not when the check started.
                listener.loadFromResources(currentLocale());
                break;
            case 4:
                HelpLogger.logDebug("# what == WEB_DEFAULT");
                listener.loadWeb("en");
                break;
            default:
                break;
        }

    }
}
