/*
 * Runs the ad SDK under Robolectric and checks what comes out of it. LoadConfigService fetches a
 * config from a StubServer URL, keeps it in AdConfigStore and the default preferences, and
 * announces it by local broadcast. A failed host lookup instead leaves a NetworkChangeReceiver
 * that retries on the next connectivity change. Results arrive asynchronously, so tests poll and
 * pump the main looper through runLooperFor. The other tests check the adapter-name lookup, the
 * tracker's init requirement and the Flurry and optimizer hooks, reading recorded events back from
 * Adjust and FlurryAgent.
 */
package com.brivirel.ads.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.brivirel.ads.advertiser.base.AdConfigStore;
import com.brivirel.ads.advertiser.base.FlurryEventLogger;
import com.brivirel.ads.advertiser.base.OptimizerConfigReceiver;
import com.brivirel.ads.advertiser.base.network.LoadConfigService;
import com.brivirel.ads.advertiser.base.network.NetworkChangeReceiver;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertiserTest {

    /**
     * Start intent for LoadConfigService: the load action, with the config address as the
     * AD_CONFIG_URL extra.
     */
    private static Intent load(String url) {
        return new Intent("com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG").putExtra("AD_CONFIG_URL", url);
    }

    /**
     * Sleeps in 20 ms steps and idles the main looper after each, so work posted to it runs;
     * runLooperFor(100) gives five rounds, and anything under 20 gives none.
     */
    private static void runLooperFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first registered NetworkChangeReceiver, or null while none is waiting; tests
     * compare instances to spot a new registration.
     */
    private static BroadcastReceiver networkReceiver(Application app) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
            if (wrapper.broadcastReceiver instanceof NetworkChangeReceiver) return wrapper.broadcastReceiver;
        return null;
    }

    @Test
    public void loadsStoresAndAnnouncesTheConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, so the anonymous receiver can set a flag that the test reads
        // afterwards.
        final boolean[] loaded = { false };
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded[0] = true;
            }
        }, new IntentFilter("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED"));
        StubServer server = StubServer.start(new File("stubs/server-data"), 0);
        // The finally block stops the server even when the service or the wait throws.
        try {
            Robolectric.buildService(LoadConfigService.class, load(server.url("/ads/ad_config.json")))
                    .create().startCommand(0, 1);
            // At most 200 rounds of 20 ms, about four seconds, ending early once the broadcast is
            // in.
            for (int i = 0; i < 200 && !loaded[0]; i++) runLooperFor(20);
        } finally {
            server.stop();
        }
        // The broadcast, the in-memory store and the stored preference string must all reflect the
        // same loaded config.
        assertTrue(loaded[0]);
        assertEquals("admob", AdConfigStore.getInstance(app).config.get("interstitial_network"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("advertiser_ad_config", "")
                .contains("\"banner_refresh_seconds\":\"30\""));
    }

    @Test
    public void anUnknownHostWaitsForTheNetworkAndTriesAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an intent without action is ignored
        Robolectric.buildService(LoadConfigService.class, new Intent()).create().startCommand(0, 1);

        // The .invalid domain never resolves, so this load fails on an unknown host.
        Robolectric.buildService(LoadConfigService.class, load("http://config.unknown.invalid/ad_config.json"))
                .create().startCommand(0, 2);
        // Waits for the failed load to register its network receiver.
        for (int i = 0; i < 200 && networkReceiver(app) == null; i++) runLooperFor(20);
        BroadcastReceiver first = networkReceiver(app);
        assertTrue(first != null);

        // A connectivity broadcast wakes the waiting receiver, which retries the load.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runLooperFor(100);
        // Waits until the receiver found is no longer the first instance.
        for (int i = 0; i < 200 && networkReceiver(app) == first; i++) runLooperFor(20);
        // the retry ran into the unknown host again: a new receiver waits for the next change
        assertTrue(networkReceiver(app) != null);
        assertNotSame(first, networkReceiver(app));
    }

    @Test
    public void adNetworksAreFoundByAdapterClassName() {
        // Each ad kind has its own lookup; a name that none of them knows, and null, both fall
        // back to MOPUB.
        assertEquals(AdNetwork.INMOBI, AdNetwork.fromBannerClassName("inmobibanner"));
        assertEquals(AdNetwork.ADMOB, AdNetwork.fromInterstitialClassName("GooglePlayServicesInterstitial"));
        assertEquals(AdNetwork.FACEBOOK, AdNetwork.fromNativeClassName("FacebookStaticNativeAd"));
        assertEquals(AdNetwork.UNITY, AdNetwork.fromRewardedClassName("UnityRewardedVideo"));
        assertEquals(AdNetwork.MOPUB, AdNetwork.fromBannerClassName("SomethingElse"));
        assertEquals(AdNetwork.MOPUB, AdNetwork.fromBannerClassName(null));
    }

    @Test
    public void clicksAreTrackedOnlyAfterInit() {
        try {
            // No config has been given yet, so tracking must throw IllegalStateException instead
            // of sending an event.
            AnalyticsTracker.getInstance().trackClick(AdType.values()[0], AdNetwork.ADMOB);
            fail("trackClick before init");
        } catch (IllegalStateException expected) {
            // the config names the token
        }
        TrackerConfig config = new TrackerConfig();
        config.token = "click-token";
        AnalyticsTracker.init(config);
        // A null network is sent as mopub in the event's callback parameters.
        AnalyticsTracker.getInstance().trackClick(AdType.values()[0], null);
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        // The last recorded event is the click just tracked.
        AdjustEvent last = events.get(events.size() - 1);
        assertEquals("click-token", last.eventToken);
        assertEquals("mopub", last.callbackParameters.get("adNetwork"));
        assertEquals(AdType.values()[0].value, last.callbackParameters.get("adType"));
    }

    @Test
    public void flurryEventsAndOptimizerDurationReachTheirTargets() {
        FlurryEventLogger.logEvent("ad_shown", Collections.singletonMap("network", "admob"));
        List<String> events = FlurryAgent.getLoggedEvents();
        // The recorded form is the event name, a space, and the parameter map's toString.
        assertEquals("ad_shown {network=admob}", events.get(events.size() - 1));

        OptimizerConfigReceiver receiver = new OptimizerConfigReceiver();
        // -1 marks a listener that was never called.
        final long[] duration = { -1 };
        receiver.listener = time -> duration[0] = time;
        Context app = RuntimeEnvironment.getApplication();
        // An intent with any other action must not reach the listener.
        receiver.onReceive(app, new Intent("other"));
        assertEquals(-1, duration[0]);
        // Only the optimizer action passes its loadingDuration extra to the listener, unchanged.
        receiver.onReceive(app, new Intent("com.brivirel.ads.advertiser.base.OPTIMIZER_CONFIG_LOADED_ACTION")
                .putExtra("loadingDuration", 1200L));
        assertEquals(1200, duration[0]);
    }
}
