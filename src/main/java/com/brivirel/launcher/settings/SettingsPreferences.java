/*
 * Wraps the default SharedPreferences, with keys resolved once from string resources and defaults
 * taken from resources. Several values are cached in fields: the private Boolean ones stay null
 * until a getter first loads them, while the others are filled only by their load methods.
 * preferenceListener keeps these caches current by reloading the field that matches a changed key.
 * It also reacts to two keys with side effects: reloading the app for themed icons, and starting
 * or stopping TogglesService for the toggles notification.
 */
package com.brivirel.launcher.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v7.preference.PreferenceManager;

import com.brivirel.launcher.LauncherApp;
import com.brivirel.launcher.R;
import com.brivirel.launcher.WorkspaceDrawer;
import com.brivirel.launcher.togles.TogglesService;

public final class SettingsPreferences {
    public final Context context;
    public final SharedPreferences preferences;
    final Resources resources;

    public final String keyRecentlyInstalled;
    public final String keyMostUsed;
    public final String keyLastUsed;
    public final String keyAutoSort;
    public final String keyHideSortButton;
    public final String keyDrawerDisplayMode;
    public final String keyFirstStart;
    public final String keyThemeIcons;
    public final String keyTheme;
    public final String keyShowTogglesNotification;
    public final String keyApnInstallReferrer;

    /**
     * Null means the value has not been read yet; the is-getters load it on first access, and the
     * change listener refreshes it afterwards.
     */
    private Boolean recentlyInstalled;
    private Boolean mostUsed;
    private Boolean lastUsed;
    Boolean autoSort;
    public Boolean hideSortButton;
    public WorkspaceDrawer.ViewMode drawerViewMode;
    public Boolean firstStart;
    public String theme;

    public SettingsPreferences(Context context) {
        this.context = context;
        resources = this.context.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        keyRecentlyInstalled = this.context.getString(R.string.pref_recently_installed);
        keyMostUsed = this.context.getString(R.string.pref_most_used);
        keyLastUsed = this.context.getString(R.string.pref_last_used);
        keyAutoSort = this.context.getString(R.string.pref_auto_sort);
        keyHideSortButton = this.context.getString(R.string.pref_hide_sort_btn);
        keyDrawerDisplayMode = this.context.getString(R.string.pref_drawer_display_mode);
        // Unlike the other keys, this one is a fixed string rather than a resource, and the
        // listener has no branch for it.
        keyFirstStart = "pref_first_start";
        keyThemeIcons = this.context.getString(R.string.pref_theme_icons);
        keyTheme = this.context.getString(R.string.pref_theme);
        keyShowTogglesNotification = this.context.getString(R.string.pref_show_toggles_notification);
        keyApnInstallReferrer = this.context.getString(R.string.pref_apn_install_referrer);
    }

    /**
     * Lazy getter that reads the preference once, falling back to the resource default when the
     * key is absent, then returns the cached Boolean until the listener reloads it.
     */
    public final boolean isRecentlyInstalled() {
        if (recentlyInstalled == null)
            loadRecentlyInstalled();
        return recentlyInstalled;
    }

    final void loadRecentlyInstalled() {
        recentlyInstalled = preferences.getBoolean(keyRecentlyInstalled,
                resources.getBoolean(R.bool.pref_recently_installed_def));
    }

    public final boolean isMostUsed() {
        if (mostUsed == null)
            loadMostUsed();
        return mostUsed;
    }

    final void loadMostUsed() {
        mostUsed = preferences.getBoolean(keyMostUsed,
                resources.getBoolean(R.bool.pref_most_used_def));
    }

    public final boolean isLastUsed() {
        if (lastUsed == null)
            loadLastUsed();
        return lastUsed;
    }

    final void loadLastUsed() {
        lastUsed = preferences.getBoolean(keyLastUsed,
                resources.getBoolean(R.bool.pref_last_used_def));
    }

    /**
     * Only a stored value equal to display_mode_list_def gives LIST_VIEW; any other string,
     * including an unknown one, gives GRID_VIEW.
     */
    public final void loadDrawerDisplayMode() {
        String defValue = resources.getString(R.string.pref_drawer_display_mode_def);
        String displayMode = preferences.getString(keyDrawerDisplayMode, defValue);
        if (resources.getString(R.string.display_mode_list_def).equals(displayMode))
            drawerViewMode = WorkspaceDrawer.ViewMode.LIST_VIEW;
        else drawerViewMode = WorkspaceDrawer.ViewMode.GRID_VIEW;
    }

    public final void loadHideSortButton() {
        hideSortButton = preferences.getBoolean(keyHideSortButton, resources.getBoolean(R.bool.pref_hide_sort_btn_def));
    }

    /**
     * Defaults to true when the key has never been written. The result is cached on the first call
     * and is not refreshed by the listener.
     */
    public final boolean isFirstStart() {
        if (firstStart == null)
            firstStart = preferences.getBoolean(keyFirstStart, true);
        return firstStart;
    }

    public final void loadTheme() {
        theme = preferences.getString(keyTheme, resources.getString(R.string.pref_theme_auto));
    }
    
    /**
     * Unlike the cached flags, this getter and the next two read the preferences on every call, so
     * they always return the stored value.
     */
    public final boolean isShowTogglesNotification() {
        return preferences.getBoolean(keyShowTogglesNotification, context.getResources().getBoolean(R.bool.pref_show_toggles_notification_def));
    }

    public final boolean isThemeIcons() {
        return preferences.getBoolean(keyThemeIcons, resources.getBoolean(R.bool.pref_theme_icons_def));
    }

    public final String getApnInstallReferrer() {
        return preferences.getString(keyApnInstallReferrer, context.getResources().getString(R.string.pref_apn_install_referrer_def));
    }

    // Refreshes the cached values when a preference changes.
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        // Kept in a field because SharedPreferences holds registered listeners only weakly. Keys
        // are compared in order and at most one branch runs; a key that matches none, such as the
        // first-start key, is ignored.
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (keyRecentlyInstalled.equals(key))
                loadRecentlyInstalled();
            else if (keyMostUsed.equals(key))
                loadMostUsed();
            else if (keyLastUsed.equals(key))
                loadLastUsed();
            else if (keyAutoSort.equals(key))
                autoSort = preferences.getBoolean(keyAutoSort, resources.getBoolean(R.bool.pref_auto_sort_def));
            else if (keyDrawerDisplayMode.equals(key)) {
                loadDrawerDisplayMode();
            }
            else if (keyThemeIcons.equals(key)) {
                // Themed icons are not cached here; a change reloads the launcher instead.
                LauncherApp.getInstance().reload(true);
            }
            else if (keyHideSortButton.equals(key)) {
                loadHideSortButton();
            }
            else if (keyTheme.equals(key))
                loadTheme();
            else if (keyShowTogglesNotification.equals(key)) {
                // Reads the new value straight from the preferences, then starts or stops
                // TogglesService to match it.
                if (isShowTogglesNotification())
                    TogglesService.start(context);
                else
                    TogglesService.stop(context);
            }
        }
    };

}
