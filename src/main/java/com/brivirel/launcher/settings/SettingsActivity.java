/*
 * Hosts the settings screen and keeps the shared SettingsPreferences listener registered for as
 * long as the activity exists, so the app-wide cached values follow edits made here. Registration
 * in onCreate is paired with removal in onDestroy of the same listener object.
 */
package com.brivirel.launcher.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brivirel.launcher.IconUtils;
import com.brivirel.launcher.LauncherApp;
import com.brivirel.launcher.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsPreferences settings = LauncherApp.getInstance().settings;
        settings.preferences.registerOnSharedPreferenceChangeListener(settings.preferenceListener);
        // Orientation is freed only when rotation is allowed; otherwise the activity keeps the
        // orientation it was declared with.
        if (IconUtils.isRotationAllowed(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setContentView(R.layout.settings_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Returning true consumes the up press, so the superclass never sees it.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        SettingsPreferences settings = LauncherApp.getInstance().settings;
        settings.preferences.unregisterOnSharedPreferenceChangeListener(settings.preferenceListener);
        super.onDestroy();
    }
}
