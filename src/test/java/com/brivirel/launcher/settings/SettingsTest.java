/*
 * Checks that changes made in SettingsActivity's preference fragment reach the shared
 * SettingsPreferences held by LauncherApp and start or stop TogglesService. It also checks that
 * GlobalSearchActivity loads a search URL built from its "query" extra and shows the raw text as
 * its title.
 */
package com.brivirel.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.webkit.WebView;

import com.brivirel.launcher.LauncherApp;
import com.brivirel.launcher.R;
import com.brivirel.launcher.WorkspaceDrawer;
import com.brivirel.launcher.search.GlobalSearchActivity;
import com.brivirel.launcher.togles.TogglesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowThePreferencesAndAChangeReachesSettingsPreferences() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        SettingsPreferences settings = LauncherApp.getInstance().settings;

        // Preferences are found by the key strings that SettingsPreferences exposes. Setting the
        // list default value is expected to switch drawerViewMode to LIST_VIEW at once, without
        // running the looper.
        ListPreference displayMode = (ListPreference) fragment.findPreference(settings.keyDrawerDisplayMode);
        displayMode.setValue(activity.getString(R.string.display_mode_list_def));
        assertEquals(WorkspaceDrawer.ViewMode.LIST_VIEW, settings.drawerViewMode);

        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes getNextStartedService return the intent caused by the checkbox, not
        // one from startup.
        shadowOf(app).clearStartedServices();
        CheckBoxPreference toggles = (CheckBoxPreference) fragment.findPreference(settings.keyShowTogglesNotification);
        toggles.setChecked(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TogglesService.class.getName(), started.getComponent().getClassName());
        // Only the presence of a stop intent is checked for the unchecked box.
        toggles.setChecked(false);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
    }

    @Test
    public void webSearchPageLoadsTheEncodedQuery() {
        GlobalSearchActivity page = Robolectric.buildActivity(GlobalSearchActivity.class,
                new Intent().putExtra("query", "new york & co")).setup().get();
        WebView web = page.findViewById(R.id.search_web_view);
        // "new york & co" becomes q=new%20york%20%26%20co. Spaces are written as %20, not +, and &
        // as %26, so it is not read as a parameter separator.
        assertEquals("https://www.google.com/search?q=new%20york%20%26%20co", shadowOf(web).getLastLoadedUrl());
        assertEquals("new york & co", page.getSupportActionBar().getTitle());
    }
}
