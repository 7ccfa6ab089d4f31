/*
 * Opens the app's private preferences file "p2", which callers such as CampaignTracker share.
 */
package com.brivirel.am3.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.am3.core.SdkState;

public final class AppPrefs {
    public static SharedPreferences getAppPreferences() {
        return SdkState.getApplication().getSharedPreferences("p2", Context.MODE_PRIVATE);
    }
}
