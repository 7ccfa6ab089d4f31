/*
 * Tests rule conditions against a hand-built AdController rather than a running session. setUp
 * gives the controller the app key rules-test, a launch limiter on its own preferences, a config
 * with country DE and a SpotStorage tracker. It also builds a CUSTOM campaign and a
 * ConditionContext for the spot action, and condition() parses single-quoted JSON into a
 * Condition. The first test feeds in launch counts, country lists, stored server data and
 * installed packages. The second writes stats through SpotStorage into the item, log and record
 * tables and checks the conditions that read them back.
 */
package com.brivirel.am3.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.core.AdController;
import com.brivirel.am3.core.SpotConfig;
import com.brivirel.am3.core.SpotStorage;
import com.brivirel.am3.database.ConnectionManager;
import com.brivirel.am3.database.ItemTable;
import com.brivirel.am3.database.LogTable;
import com.brivirel.am3.database.RecordTable;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.promo.PromoAction;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.util.BackgroundQueues;
import com.brivirel.am3.util.NamedPrefs;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {

    private AdController controller;
    private Campaign campaign;
    private ConditionContext context;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = new AdController();
        controller.settings = new SpotConfig();
        controller.settings.appKey = "rules-test";
        // The launch counter that recordLaunch raises lives in these preferences.
        controller.adLimiter.prefs = app.getSharedPreferences("p1rules-test", 0);
        Config config = new Config();
        // Country conditions compare against this DE.
        config.countryCode = "DE";
        controller.remoteConfig = config;
        controller.tracker = new SpotStorage(controller);
        campaign = new Campaign();
        campaign.id = "c-rules";
        campaign.type = com.brivirel.am3.promo.CampaignType.CUSTOM;
        PromoAction action = new PromoAction();
        action.name = "spot";
        action.scope = Scope.CUSTOM;
        context = new ConditionContext(action, controller, false);
    }

    private static Condition condition(String json) throws Exception {
        // Every single quote becomes a double quote, so values in these tests can't contain one.
        return Condition.fromJson(new JSONObject(json.replace('\'', '"')));
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for about four seconds without idling the main looper.
        for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(20);
        return condition.call();
    }

    @Test
    public void conditionsAnswerFromLaunchStatsCountryServerDataAndInstalledApps() throws Exception {
        String t = "'_8038afedb5daa222b23f6be0b6f00b95':";
        String op = "'_773419e7e1142599f1f098c6c11ccfc1':";
        String v = "'_f416acac40b00cabb678b28312cf4819':";
        // Two launches: sessionRun >= 2 holds and > 2 does not.
        controller.adLimiter.recordLaunch();
        controller.adLimiter.recordLaunch();
        assertTrue(condition("{" + t + "'sessionRun'," + op + "'>=','_2ad44a4b687ec42628ef236d57eb5989':'absolute'," + v + "[2]}").matches(campaign, context));
        assertFalse(condition("{" + t + "'sessionRun'," + op + "'>','_2ad44a4b687ec42628ef236d57eb5989':'absolute'," + v + "[2]}").matches(campaign, context));
        // Country lists match DE regardless of case: lowercase de is found, and not-in with DE
        // fails.
        assertTrue(condition("{" + t + "'targetCountries'," + op + "'in'," + v + "['de','fr']}").matches(campaign, context));
        assertFalse(condition("{" + t + "'targetCountries'," + op + "'not-in'," + v + "['DE']}").matches(campaign, context));

        // Server data is read from the preferences named by the app key; segment b lies in the
        // list a, b.
        NamedPrefs.forScope("rules-test").storeJson(new JSONObject("{'segment':'b'}".replace('\'', '"')));
        assertTrue(condition("{" + t + "'serverData','_f5c58832b596454074cd654d0a1a79a9':'segment'," + op + "'in'," + v + "['a','b']}").matches(campaign, context));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.weather";
        // The shadow package manager now reports the package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        assertTrue(condition("{" + t + "'advertisementApplication'," + op + "'in'," + v + "['org.example.weather']}").matches(campaign, context));
        // Without an operator the condition holds only when no listed package is installed: one
        // installed entry makes it fail, and the missing package alone passes.
        assertFalse(condition("{" + t + "'advertisementApplication'," + v + "['org.example.weather','org.example.x']}").matches(campaign, context));
        assertTrue(condition("{" + t + "'advertisementApplication'," + v + "['org.example.x']}").matches(campaign, context));
        // no Play services: no advertising id
        assertFalse(condition("{" + t + "'advertisingId'," + v + "['abc']}").matches(campaign, context));
    }

    @Test
    public void statsTablesRecordImpressionsRequestsAndClicks() throws Exception {
        String key = PromoAction.keyFor(Scope.CUSTOM, "spot");
        // Stats writes run on background queues, so each result is awaited.
        controller.tracker.recordImpression("spot", Scope.CUSTOM);
        assertTrue(waitFor(() -> ItemTable.getItem(key, "rules-test") != null));
        assertEquals(1, ItemTable.getItem(key, "rules-test").impressionCount);

        controller.tracker.recordRequest(key);
        assertTrue(waitFor(() -> ItemTable.getItem(key, "rules-test").requestCount == 1));
        // The shared connection is released in finally, even when the count assertion fails.
        SQLiteDatabase db = ConnectionManager.Holder.getInstance().acquire();
        try {
            assertEquals(1, LogTable.countEntries(db, key, "rules-test", 0));
        } finally {
            ConnectionManager.Holder.getInstance().release();
        }

        // With limit 1, the impressions condition holds until the campaign's load is recorded, and
        // fails once RecordTable has its row.
        Condition impressions = condition("{'_8038afedb5daa222b23f6be0b6f00b95':'impressions','_6e4c8e27a36841b9f7d7a50b2af13232':1,'_2ad44a4b687ec42628ef236d57eb5989':'absolute'}");
        assertTrue(impressions.matches(campaign, context));
        controller.tracker.recordLoad(campaign);
        assertTrue(waitFor(() -> RecordTable.getRecord("rules-test", "c-rules") != null));
        assertFalse(impressions.matches(campaign, context));

        Condition clicks = condition("{'_8038afedb5daa222b23f6be0b6f00b95':'clicksPerApplication','_6e4c8e27a36841b9f7d7a50b2af13232':1}");
        // Calling the click task directly does the write on this thread, so the record is read
        // back without waiting; one click reaches limit 1 and the condition fails.
        new SpotStorage.RecordClickTask(controller.tracker, BackgroundQueues.backgroundQueue.enqueue(), campaign, 1L).call();
        assertEquals(1, RecordTable.getRecord("rules-test", "c-rules").clickCount);
        assertFalse(clicks.matches(campaign, context));
    }
}
