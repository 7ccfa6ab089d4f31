/*
 * Tests the promotion screen for the separate live app and its click handler. The activity gets
 * the id of a location stored through the stub server, loads that location's weather and fills its
 * text views. The handler starts the live app only when the package manager can resolve a launch
 * activity for it.
 */
package com.brivirel.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.brivirel.weather.ResourceIds;
import com.brivirel.weather.WeatherTestSupport;
import com.brivirel.weather.data.weather.WeatherModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherPromoTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Throws a ClassCastException if the view with that id is not a TextView.
     */
    private static String text(WeatherLivePromoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePromoShowsTheStoredLocationsWeatherAndOpensTheStore() throws Exception {
        long id = WeatherTestSupport.storeBerlin(false);

        WeatherLivePromoActivity promo = Robolectric.buildActivity(WeatherLivePromoActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // The stub forecast is shown in the default settings, with the temperature in °F and the
        // distance in miles.
        assertEquals("36", text(promo, ResourceIds.ViewIds.current_temperature));
        assertEquals("°F", text(promo, ResourceIds.ViewIds.current_temperature_symbol));
        assertEquals("Partly cloudy", text(promo, ResourceIds.ViewIds.weather_description));
        assertEquals("Low", text(promo, ResourceIds.ViewIds.txtLowTitle));
        assertEquals("20", text(promo, ResourceIds.ViewIds.chance_of_precipitatuion_value));
        assertEquals("30", text(promo, ResourceIds.ViewIds.txtPressureValue));
        assertEquals("mi", text(promo, ResourceIds.ViewIds.txtDistanceSymbol));

        // One click both starts a store intent for the live app's package and finishes the promo.
        promo.findViewById(ResourceIds.ViewIds.button_get_it).performClick();
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals("market://details?id=com.brivirel.weatherlive", store.getDataString());
        assertTrue(promo.isFinishing());

        // Id 999 matches no stored location, so the activity finishes itself instead of showing
        // weather.
        WeatherLivePromoActivity unknown = Robolectric.buildActivity(WeatherLivePromoActivity.class,
                new Intent().putExtra("id", 999L)).setup().get();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void theClickHandlerOpensAnInstalledLiveAppOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing installed, the handler starts no activity.
        new WeatherLivePromoHandler().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo live = new PackageInfo();
        live.packageName = "com.brivirel.weatherlive.free";
        live.applicationInfo = new ApplicationInfo();
        live.applicationInfo.packageName = live.packageName;
        ActivityInfo main = new ActivityInfo();
        main.packageName = live.packageName;
        main.name = live.packageName + ".Main";
        live.activities = new ActivityInfo[] { main };
        // The package is installed and its MAIN/LAUNCHER intent is made to resolve to the Main
        // activity, so the handler can find a launch activity for that package.
        shadowOf(app.getPackageManager()).installPackage(live);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(live.packageName);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = main;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve);

        new WeatherLivePromoHandler().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(live.packageName, started.getComponent().getPackageName());
    }
}
