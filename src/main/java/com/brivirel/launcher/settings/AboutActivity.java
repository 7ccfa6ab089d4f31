/*
 * Shows the about screen. It inflates a layout, adds a HelpFragment to its container on first
 * creation only, and goes back when the up arrow is pressed. The static getVersionInfo needs no
 * instance and formats app and device details into a plain-text block.
 */
package com.brivirel.launcher.settings;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brivirel.helpmore.ui.HelpFragment;
import com.brivirel.launcher.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After re-creation the fragment manager restores the help fragment itself.
        if (savedInstanceState == null) {
            final HelpFragment fragment = new HelpFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.help_container, fragment, "help_fragment").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled by going back, but the item then falls through to the
        // superclass, so the value returned is whatever the superclass reports.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // Builds a text block with the app version and device details.
    public static String getVersionInfo() {
        String versionName = "1.3 (11)";
        String osVersion = System.getProperty("os.version"); // OS version
        int apiLevel = android.os.Build.VERSION.SDK_INT;    // API Level
        String device = android.os.Build.DEVICE;           // Device
        String model = android.os.Build.MODEL;            // Model
        String product = android.os.Build.PRODUCT;        // Product
        String manufacturer = android.os.Build.MANUFACTURER;        // Manufacturer


        // The three leading newlines and the dashed line set the block apart from text placed
        // before it. os.version holds the kernel version, and Build.VERSION.RELEASE follows it in
        // brackets, so a line reads like "OS Version: <kernel> [<release>]".
        return "\n\n\n" +
                "--------\n" +
                "App version: " + versionName + "\n" +
                "OS Version: " + osVersion + " [" + android.os.Build.VERSION.RELEASE + "]\n" +
                "OS API Level: " + apiLevel + "\n" +
                "Device: " + device + " [" + manufacturer + "]\n" +
                "Model: " + model + " [" + product + "]";
    }

}
