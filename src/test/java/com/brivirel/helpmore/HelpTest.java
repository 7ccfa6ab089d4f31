/*
 * Checks the help page that AboutActivity shows in its web view. Without a remote config it loads
 * the bundled page for the device locale as data with an asset base URL. Remote mode is selected
 * by putting a HelpConfig with a baseUrl into the static HelpMoreState.config, with a StubServer
 * started for each test serving the pages. Remote checks store an ETag and a check time per
 * language in HelpPrefs, and later openings use them to load from the web view cache. The last
 * test applies the same ETag handling to the house ads config fetched by AdConfigUpdater.
 */
package com.brivirel.helpmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivirel.helpmore.ads.AdConfigUpdater;
import com.brivirel.helpmore.net.EtagCheckTask;
import com.brivirel.helpmore.prefs.HelpPrefs;
import com.brivirel.helpmore.ui.HelpFragment;
import com.brivirel.launcher.settings.AboutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/server-data"), 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ShadowWebView openAbout() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        return shadowOf((WebView) about.findViewById(R.id.web_view));
    }

    /** Runs the main looper until the web view loads a URL, or fails after a while. */
    private static void waitForUrl(ShadowWebView web) throws InterruptedException {
        // Makes up to 200 rounds of 20 ms, about four seconds. The sleep gives background work
        // time, and idle() runs what it posted to the main thread.
        for (int i = 0; i < 200 && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void useRemoteHelp(String baseUrl) {
        // Only baseUrl is set. The config is a static field, so it applies to every AboutActivity
        // created afterwards in the test.
        HelpConfig.Builder builder = new HelpConfig.Builder();
        builder.baseUrl = baseUrl;
        HelpMoreState.config = builder.build();
    }

    @Test
    @Config(qualifiers = "de")
    public void aboutShowsTheBundledPageOfTheDeviceLocale() {
        ShadowWebView web = openAbout();
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Hilfe"));
        assertEquals("file:///android_asset/help_more/", web.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void aboutKeepsOneHelpPageWhenRecreated() {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        // recreate() destroys and rebuilds the activity. Counting HelpFragment instances shows the
        // restored fragment is not joined by a freshly added one.
        about.recreate();
        int pages = 0;
        for (Fragment fragment : about.get().getSupportFragmentManager().getFragments())
            if (fragment instanceof HelpFragment) pages++;
        assertEquals(1, pages);
    }

    @Test
    @Config(qualifiers = "fr")
    public void aLocaleWithoutAPageGetsTheEnglishOne() {
        assertTrue(openAbout().getLastLoadDataWithBaseURL().data.contains("<h1>Help</h1>"));
    }

    @Test
    public void remotePageLoadsAfterA200AndTheCacheAfterA304() throws Exception {
        String base = server.url("/help/");
        useRemoteHelp(base);
        ShadowWebView web = openAbout();
        waitForUrl(web);
        assertEquals(base + "en.html", web.getLastLoadedUrl());
        SharedPreferences prefs = HelpPrefs.getInstance().preferences();
        String etag = prefs.getString("pref_etag_en", "");
        // ETags are quoted strings, so a length above 2 means more than an empty pair of quotes.
        assertTrue(etag.length() > 2);

        // 15 minutes later the check runs again: the page has not changed
        prefs.edit().putLong("pref_help_timestamp_etag_en", 0).commit();
        WebView second = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.web_view);
        waitForUrl(shadowOf(second));
        assertEquals(base + "en.html", shadowOf(second).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, second.getSettings().getCacheMode());
        assertEquals(etag, prefs.getString("pref_etag_en", ""));
    }

    @Test
    @Config(qualifiers = "fr")
    public void aMissingRemotePageFallsBackToTheRemoteEnglishOne() throws Exception {
        String base = server.url("/help/");
        useRemoteHelp(base);
        ShadowWebView web = openAbout();
        waitForUrl(web);
        assertEquals(base + "en.html", web.getLastLoadedUrl());
    }

    @Test
    public void offlineWithoutACachedCopyTheBundledPageShows() {
        useRemoteHelp(server.url("/help/"));
        // checked a minute ago: the cached copy is asked for
        HelpPrefs.getInstance().preferences().edit().putLong("pref_help_timestamp_etag_en", System.currentTimeMillis()).commit();
        WebView view = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(view);
        ShadowWebView.LoadDataWithBaseURL before = web.getLastLoadDataWithBaseURL();
        // A host lookup error reported after the cached load makes the page reload. assertNotSame
        // proves a new loadDataWithBaseURL happened, and its content is the bundled English page,
        // since there is no cached copy.
        web.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", web.getLastLoadedUrl());
        assertNotSame(before, web.getLastLoadDataWithBaseURL());
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h1>Help</h1>"));
    }

    @Test
    public void aHelpUrlThatCannotBeOpenedReportsAnError() {
        useRemoteHelp("no-scheme/");
        List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                codes.add(message.what);
            }
        };
        // The task is run directly on the test thread and reports through the handler. For a base
        // URL without a scheme, exactly one message is expected, and its what is 3.
        new EtagCheckTask("", handler, HelpPrefs.getInstance(), "en").run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), codes);
    }

    @Test
    public void houseAdsConfigIsStoredWithItsEtagAndKeptOnA304() throws Exception {
        HelpConfig.Builder builder = new HelpConfig.Builder();
        builder.adConfigUrl = server.url("/ads/house_ads.json");
        HelpMoreState.config = builder.build();
        SharedPreferences prefs = HelpPrefs.getInstance().preferences();

        AdConfigUpdater.updateHouseAdsConfig();
        // The update finishes off the test thread, so preferences are polled for up to about four
        // seconds until the JSON arrives.
        for (int i = 0; i < 200 && prefs.getString("pref_ad_config", "").isEmpty(); i++) Thread.sleep(20);
        assertTrue(prefs.getString("pref_ad_config", "").contains("Weather Live"));
        String etag = prefs.getString("pref_ad_config_etag", "");
        assertTrue(etag.length() > 2);

        // A marker replaces the stored config so the second call can prove a 304 keeps local data.
        // After a fixed 500 ms wait, both the marker and the ETag must be unchanged.
        prefs.edit().putString("pref_ad_config", "{\"kept\":true}").commit();
        AdConfigUpdater.updateHouseAdsConfig();
        Thread.sleep(500);
        assertEquals("{\"kept\":true}", prefs.getString("pref_ad_config", ""));
        assertEquals(etag, prefs.getString("pref_ad_config_etag", ""));
    }
}
