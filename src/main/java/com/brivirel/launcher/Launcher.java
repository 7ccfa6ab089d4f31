/*
 * The home activity: it builds the model, insets and backdrop, then attaches the search overlay to
 * the root view. The overlay is added again whenever the activity gets a new intent and the
 * overlay is missing. A tap on an item cell starts its intent, and for apps it records the launch
 * time in the model, which later orders the recent apps.
 */
package com.brivirel.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.launcher.insets.InsetsHolder;
import com.brivirel.launcher.search.SearchLayout;

/**
 * The home screen: it shows the search overlay, which lists the apps, contacts and suggestions for
 * what is typed.
 */
public class Launcher extends Activity implements View.OnClickListener {

    public LauncherModel model;
    public InsetsHolder insetsHolder;
    public SearchBackground searchBackground;
    private ViewGroup root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: showSearch below needs root and searchBackground, so both must be set
        // before it runs.
        model = new LauncherModel(this);
        insetsHolder = new InsetsHolder(getResources());
        setContentView(R.layout.launcher);
        root = (ViewGroup) findViewById(R.id.launcher_root);
        searchBackground = new SearchBackground(findViewById(R.id.search_background));
        showSearch();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed again: the search comes back if it was dismissed.
        showSearch();
    }

    private void showSearch() {
        // Checks for an existing overlay, so repeated home presses never stack a second
        // SearchLayout in the root.
        if (root.findViewById(R.id.search_layout) == null) {
            SearchLayout search = SearchLayout.inflate(this, root);
            root.addView(search);
            searchBackground.onShown();
            // an empty query lists the recent apps
            search.searchField.setText(null);
        }
    }

    /** A tapped app or contact cell: starts its intent. */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Ignores views without an ItemInfo tag and items with no intent, such as a suggestions
        // row.
        if (!(tag instanceof ItemInfo) || ((ItemInfo) tag).intent == null) return;
        ItemInfo item = (ItemInfo) tag;
        try {
            startActivity(item.intent);
            // Runs only if startActivity did not throw, so a failed start leaves the stored launch
            // time unchanged.
            if (item instanceof AppInfo)
                model.recordLaunch(((AppInfo) item).componentName, System.currentTimeMillis());
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e("Launcher", "Unable to launch " + item.getTitle(), e);
        }
    }
}
