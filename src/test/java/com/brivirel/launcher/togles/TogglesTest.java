/*
 * Checks the quick-toggle notification end to end. setUp turns the show-toggles preference on and
 * sets brightness to manual level 25. toggle() broadcasts a toggle code and drains the main looper
 * so the broadcast is delivered. picture() rebuilds the posted notification's views to read which
 * drawable each toggle shows. Each test asserts both the system state a toggle changed (Wi-Fi,
 * ringer mode, brightness settings, a started activity) and the icon the notification shows for
 * it.
 */
package com.brivirel.launcher.togles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.LauncherApp;
import com.brivirel.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TogglesTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the preference off no notification is posted, as the last test shows, so every test
        // starts with it on.
        LauncherApp.getInstance().settings.preferences.edit()
                .putBoolean(LauncherApp.getInstance().settings.keyShowTogglesNotification, true).commit();
        // Mode 0 is manual; the brightness cycle below counts on starting from manual level 25.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
    }

    /**
     * Reads the resource id a toggle's ImageView was created from. It takes the notification
     * posted under ToggleNotification.ID, applies its RemoteViews to a real view tree and asks the
     * drawable's shadow for its source id.
     */
    private int picture(int viewId) {
        Notification notification = shadowOf(notifications).getNotification(ToggleNotification.ID);
        View views = notification.contentView.apply(app, null);
        return shadowOf(((ImageView) views.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private void toggle(ToggleController.ToggleType type) {
        // The toggle is named by the enum's int code in the extra. The broadcast stays queued
        // until the main looper is idled on the next line.
        app.sendBroadcast(new Intent(ToggleNotification.ACTION_TOGGLE).putExtra(ToggleNotification.EXTRA_TOGGLE_TYPE, type.code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startPostsTheTogglesAndEachToggleSwitchesItsState() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        TogglesService.start(app);
        // start() only requests the service, and Robolectric records the request without running
        // it. The next line therefore creates and starts the service by hand, with flags 0 and
        // start id 1, which posts the notification.
        assertEquals(TogglesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(TogglesService.class).create().startCommand(0, 1);
        assertEquals(R.drawable.widget_wifi, picture(R.id.iv_toggle_wifi));
        assertEquals(R.drawable.widget_brightness_10, picture(R.id.iv_toggle_brightness));

        toggle(ToggleController.ToggleType.WIFI);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.widget_wifi_disabled, picture(R.id.iv_toggle_wifi));

        // HOME changes no setting, so it is checked through the activity it starts.
        toggle(ToggleController.ToggleType.HOME);
        assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringerAndBrightnessCycle() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Starting from normal, each SOUND press steps to vibrate, then silent, then back to
        // normal, and the icon follows the mode.
        int[] ringer = { AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL };
        int[] ringerPictures = { R.drawable.widget_volume_vibrate, R.drawable.widget_volume_disabled, R.drawable.widget_volume };
        for (int i = 0; i < ringer.length; i++) {
            toggle(ToggleController.ToggleType.SOUND);
            assertEquals(ringer[i], audio.getRingerMode());
            assertEquals(ringerPictures[i], picture(R.id.iv_toggle_ringtone));
        }
        // From manual level 25 the presses give 63, 127 and 255. The fourth press switches to
        // automatic mode (1) with the auto icon, and the fifth leaves auto with brightness 25.
        int[] brightness = { 63, 127, 255 };
        for (int level : brightness) {
            toggle(ToggleController.ToggleType.BRIGHTNESS);
            assertEquals(level, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        }
        toggle(ToggleController.ToggleType.BRIGHTNESS);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.widget_brightness_auto, picture(R.id.iv_toggle_brightness));
        toggle(ToggleController.ToggleType.BRIGHTNESS);
        assertEquals(25, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void unknownCodeChangesNothingAndPreferenceOffPostsNothing() {
        // The first SOUND press posts the notification and gives a known ringer mode to compare
        // against.
        toggle(ToggleController.ToggleType.SOUND);
        int ringer = ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        // 99 matches no ToggleType code, so the ringer must stay as it was and the notification
        // must still be there.
        app.sendBroadcast(new Intent(ToggleNotification.ACTION_TOGGLE).putExtra(ToggleNotification.EXTRA_TOGGLE_TYPE, 99));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ringer, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertTrue(shadowOf(notifications).getNotification(ToggleNotification.ID) != null);

        // Cancelling first means a null afterwards shows that the press posted nothing, not that
        // an old notification is still missing.
        notifications.cancelAll();
        LauncherApp.getInstance().settings.preferences.edit()
                .putBoolean(LauncherApp.getInstance().settings.keyShowTogglesNotification, false).commit();
        toggle(ToggleController.ToggleType.SOUND);
        assertNull(shadowOf(notifications).getNotification(ToggleNotification.ID));
    }
}
