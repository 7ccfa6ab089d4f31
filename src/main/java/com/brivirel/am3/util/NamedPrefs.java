/*
 * Hands out one cached NamedPrefs for the most recently requested scope; a different scope
 * replaces it, so switching back creates a fresh instance. Each scope maps to a private
 * preferences file named "sv" plus the scope, opened on the first getPrefs call.
 */
package com.brivirel.am3.util;

import android.content.SharedPreferences;

import com.brivirel.am3.core.SdkState;

import java.util.Iterator;

import org.json.JSONObject;

public final class NamedPrefs {
    private static NamedPrefs instance;
    private SharedPreferences prefs;
    private String prefsName, scope;

    private NamedPrefs(String scope) {
        this.scope = scope;
        prefsName = "sv" + this.scope;
    }

    public static NamedPrefs forScope(String scope) {
        if (instance == null || !instance.scope.equals(scope)) {
            instance = new NamedPrefs(scope);
        }

        return instance;
    }

    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = SdkState.getApplication().getSharedPreferences(prefsName, 0);
        }
        return prefs;
    }

    /**
     * Writes every key as its optString text in one apply; an empty object opens no editor and
     * writes nothing.
     */
    public final void storeJson(JSONObject metaValues) {
        SharedPreferences.Editor editor = null;

        Iterator<String> names = metaValues.keys();
        while (names.hasNext()) {
            String name = names.next();
            String value = metaValues.optString(name);
            if (editor == null) {
                editor = getPrefs().edit();
            }
            editor.putString(name, value);
        }

        if (editor != null) {
            editor.apply();
        }
    }
}
