/*
 * Runs the AM3 SDK end to end under Robolectric. Starting the Launcher activity makes
 * SessionManager, which is registered for lifecycle callbacks, start a session. That session's
 * AdController loads its config from a StubServer and reports to it. Each test gets a fresh
 * manager, because setUp clears the singleton by reflection and points SdkState's upload and
 * frontend URLs at a new server. Tests then show spots, follow the MessageActivity dialogs that
 * result and check the endpoint names the server recorded, with waitFor pumping the main looper
 * while it polls.
 */
package com.brivirel.am3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.brivirel.am3.R;
import com.brivirel.am3.SpotState;
import com.brivirel.am3.database.ItemTable;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.ui.MessageActivity;
import com.brivirel.am3.util.NamedPrefs;
import com.brivirel.launcher.Launcher;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest {

    private StubServer server;
    private Application app;

    /** A session of its own for each test: the manager is a process-wide singleton. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The old manager is kept so that its callbacks can be unregistered and its config handed
        // to the new one.
        SessionManager old = SessionManager.getInstance();
        app.unregisterActivityLifecycleCallbacks(old);
        // Clearing the private static instance makes the next getInstance build a new manager, so
        // no session carries over between tests.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SessionManager.getInstance().config = old.config;
        // Registered so the new manager receives activity lifecycle events in place of the old
        // one.
        app.registerActivityLifecycleCallbacks(SessionManager.getInstance());
        EventReporter.enabled = false;
        server = StubServer.start(new File("stubs/server-data"), 0);
        // The upload URL keeps its two %s slots; only its host part moves to the new server.
        SdkState.getConfig().uploadUrl = server.url("/am3/uploads/messages/live/%s/crypted/%s.data");
        SdkState.getConfig().frontendUrl = server.url("/am3/frontend");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * At most 150 rounds of 20 ms, about three seconds, idling the main looper between checks; the
     * last call gives the condition one more look after the final idle.
     */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (condition.call()) return true;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.call();
    }

    private List<String> endpoints() {
        List<String> names = new ArrayList<>();
        // Copied while holding the list's own monitor, so an append during the copy can't break
        // the iteration; element 0 of each event is the endpoint name.
        synchronized (server.am3Events) {
            for (String[] event : server.am3Events) names.add(event[0]);
        }
        return names;
    }

    private Launcher startHome() throws Exception {
        // setup() takes the launcher through its lifecycle to visible, and that is what starts the
        // session.
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        // Ready means a session exists, it reports READY, and its deviceInfo call has reached the
        // server.
        assertTrue(waitFor(() -> SessionManager.getInstance().session != null
                && SessionManager.getInstance().session.getState() == SpotState.READY
                && endpoints().contains("deviceInfo")));
        return home;
    }

    @Test
    public void homeScreenStartsTheSessionAndLoadsTheConfig() throws Exception {
        startHome();
        List<String> endpoints = endpoints();
        for (String name : new String[] { "appStart", "download", "sessionStart", "deviceInfo", "serverData" })
            assertTrue(name + " in " + endpoints, endpoints.contains(name));
        AdController controller = SessionManager.getInstance().session;
        assertEquals(1, controller.adLimiter.getLaunchCount());
        assertNotNull(controller.remoteConfig.actions.get("customwelcome"));
        // The loaded config is cached in the files directory;
        // withTheServerDownTheCachedConfigIsUsed relies on this file.
        assertTrue(new File(app.getFilesDir(), "am3_config_launcher.json").isFile());
        // the server data of the config's tag is stored for the serverData conditions
        assertEquals("widgets-fans", NamedPrefs.forScope("launcher").getPrefs().getString("segment", null));
        // the automatic spot's campaign does not match yet
        assertTrue(waitFor(() -> endpoints().contains("empty")));
    }

    @Test
    public void aMatchingSpotShowsItsTextMessageAndATapOpensItsUrl() throws Exception {
        Launcher home = startHome();
        AdController controller = SessionManager.getInstance().session;
        // The welcome spot matches, so the controller goes on screen and starts MessageActivity
        // from the launcher.
        controller.show(Scope.CUSTOM, "welcome", null);
        assertTrue(waitFor(() -> controller.getState() == SpotState.ON_SCREEN));
        Intent message = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());

        // The started intent is given to a real MessageActivity, which shows the message as an
        // AlertDialog.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, message).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the campaign URL with ACTION_VIEW and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/widgets", view.getDataString());
        assertTrue(activity.isFinishing());
        // The tap is reported as statistics, and the stored request count for customwelcome in the
        // launcher scope reaches exactly one.
        assertTrue(waitFor(() -> endpoints().contains("statistics")));
        assertTrue(waitFor(() -> ItemTable.getItem("customwelcome", "launcher") != null
                && ItemTable.getItem("customwelcome", "launcher").requestCount == 1));
    }

    @Test
    public void theImageCampaignShowsItsPicture() throws Exception {
        Launcher home = startHome();
        AdController controller = SessionManager.getInstance().session;
        controller.show(Scope.CUSTOM, "promo", null);
        assertTrue(waitFor(() -> controller.getState() == SpotState.ON_SCREEN));
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        MessageActivity activity = screen.get();
        // The image arrives after the dialog, so the test waits for the creative view to get a
        // drawable.
        ImageView creative = ShadowDialog.getLatestDialog().findViewById(R.id.creative);
        assertTrue(waitFor(() -> creative.getDrawable() != null));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("message_dialog") != null);
        // a new intent while the controller has no current result closes the screen
        controller.currentResult = null;
        screen.newIntent(new Intent());
        assertTrue(activity.isFinishing());
    }

    @Test(timeout = 10000)
    public void anInterruptedTicketStillWaitsForItsTurn() throws Exception {
        // Tickets are served in enqueue order: second must wait until first is released.
        TaskQueue queue = new TaskQueue();
        TaskQueue.Ticket first = queue.enqueue();
        TaskQueue.Ticket second = queue.enqueue();
        Thread waiter = new Thread(second::awaitTurn);
        waiter.start();
        // The interrupt comes right after start; still alive after 300 ms means awaitTurn kept
        // waiting through it.
        waiter.interrupt();
        waiter.join(300);
        assertTrue(waiter.isAlive());
        // Releasing first lets the waiter finish; the 10 second timeout catches a hang.
        first.release();
        waiter.join();
    }

    @Test
    public void aSpotWhoseConditionsFailShowsNothingAndReportsEmpty() throws Exception {
        Launcher home = startHome();
        // Cleared so that the empty report comes from this show call alone.
        server.am3Events.clear();
        SessionManager.getInstance().session.show(Scope.CUSTOM, "nowhere", null);
        assertTrue(waitFor(() -> endpoints().contains("empty")));
        // Nothing was shown: the state stays READY and no activity starts.
        assertEquals(SpotState.READY, SessionManager.getInstance().session.getState());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void showRefusesWhileDisabledOrOffline() throws Exception {
        Launcher home = startHome();
        AdController controller = SessionManager.getInstance().session;
        controller.enabled = false;
        controller.show(Scope.CUSTOM, "welcome", null);
        // waitFor(() -> false) spends its full three seconds pumping the looper, which gives a
        // wrongly started activity time to appear.
        waitFor(() -> false);
        assertNull(shadowOf(home).getNextStartedActivity());

        controller.enabled = true;
        // With no active network the device is offline, so show again starts nothing and the state
        // stays READY.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        controller.show(Scope.CUSTOM, "welcome", null);
        waitFor(() -> false);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(SpotState.READY, controller.getState());
    }

    @Test
    public void withTheServerDownTheCachedConfigIsUsed() throws Exception {
        startHome();
        // the next session, with the server gone
        SessionManager.getInstance().session = null;
        server.stop();
        setUp();
        // setUp has just started a new server; stopping it at once leaves the frontend URL
        // pointing at nothing.
        server.stop();
        SdkState.getConfig().uploadUrl = "http://127.0.0.1:1/am3/%s/%s";
        Robolectric.buildActivity(Launcher.class).setup();
        // The config now comes from the file cached in startHome; its custompromo action shows
        // that the whole config was restored.
        assertTrue(waitFor(() -> SessionManager.getInstance().session != null
                && SessionManager.getInstance().session.remoteConfig != null));
        assertNotNull(SessionManager.getInstance().session.remoteConfig.actions.get("custompromo"));
    }
}
