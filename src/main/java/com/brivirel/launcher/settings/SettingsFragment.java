/*
 * Builds its preference screen from the preferences XML resource, starting at the given root key
 * when one is passed.
 */
package com.brivirel.launcher.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.brivirel.launcher.R;

/**
 * The preferences that SettingsPreferences reads.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
