/*
 * Exposes device details to JavaScript in the help page. attach stores the context and sets the
 * interface name "AndroidFunction". It must run before the object is registered with a WebView and
 * before getOrientation or getSize, which read the context. Each annotated method returns a short
 * string or forwards a script error to HelpLogger.
 */
package com.brivirel.helpmore.net;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;

public final class JsBridge {
    protected Context context;
    public String interfaceName;

    public void attach(Context context) {
        this.context = context;
        interfaceName = "AndroidFunction";
    }

    @JavascriptInterface
    public String getAdditional() {
        return "stub";
    }

    @JavascriptInterface
    public String getOrientation() {
        // Any orientation other than landscape, including undefined, reports "port".
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE? "land" : "port";
    }

    @JavascriptInterface
    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    @JavascriptInterface
    public void logException(String message) {
        HelpLogger.logError("Error in JS: " + message);
    }

    @JavascriptInterface
    public String getSize() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int width = 0, height = 0;
        // API 13 to 16 read the raw size through reflection; a reflection failure is rethrown
        // unchecked to the caller.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                width = (Integer) mGetRawW.invoke(display);
                height = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            Point realSize = new Point();
            display.getRealSize(realSize);
            width = realSize.x;
            height = realSize.y;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            width = display.getWidth();
            height = display.getHeight();
        }

        // Buckets the shorter side: 1080x1920 gives 1080, so "res3"; 480x800 gives 480, so "res2";
        // 240x320 gives "res1".
        int minSize = Math.min(width, height);

        if (minSize <= 300) return "res1";
        else if (minSize <= 600) return "res2";
        else return "res3";
    }
}
