/*
 * Tests the text-with-clock weather widget from placement to deletion. setUp stores Berlin as the
 * own location and binds a widget id to the provider. onUpdate queues WeatherInvalidateService
 * starts, which runRenderService runs. The service writes a weather PNG and a separate clock PNG,
 * named by prefix and widget id, into the external or the internal cache. Tests compare those
 * files' bytes to see which picture was redrawn, and the last test checks the ResourceIds
 * constants against the generated R class.
 */
package com.brivirel.weather.widget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.widget.RemoteViews;

import com.brivirel.launcher.R;
import com.brivirel.weather.ResourceIds;
import com.brivirel.weather.WeatherTestSupport;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WidgetConfig;
import com.brivirel.weather.widget.weather.text.WrappedText;
import com.brivirel.weather.theme.Fonts;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubserver.StubServer;

/**
 * Native graphics mode makes Robolectric really draw the bitmaps, so the saved PNG bytes change
 * with what is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherWidgetTest {

    private StubServer server;
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WeatherTestSupport.start();
        // the device's own location, with its forecast
        WeatherTestSupport.storeBerlin(true);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget gives the id, and addBoundWidget attaches provider info for
        // WeatherWidgetTextWithClock to it, as a placed widget would have.
        widgetId = widgets.createWidget(WeatherWidgetTextWithClock.class, ResourceIds.LayoutIds.widget_text_with_clock);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, WeatherWidgetTextWithClock.class);
        widgets.addBoundWidget(widgetId, info);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the re-render service for the requests made so far. */
    private void runRenderService() {
        Intent request;
        // Drains every recorded service start, including those for other services, and runs only
        // the invalidate service's requests, in the order they were made.
        while ((request = shadowOf(app).getNextStartedService()) != null)
            if (WeatherInvalidateService.class.getName().equals(request.getComponent().getClassName()))
                Robolectric.buildService(WeatherInvalidateService.class, request).create().get().handleWork(request);
    }

    /** The widget's picture, in the external cache or else the internal one. */
    private File picture(String prefix) {
        String name = prefix + widgetId + ".png";
        File external = new File(new File(app.getExternalCacheDir(), "external_widget_images"), name);
        File internal = new File(new File(app.getCacheDir(), "internal_widget_images"), name);
        // The external file wins when both exist; null means neither was written.
        return external.isFile() ? external : internal.isFile() ? internal : null;
    }

    private byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void aPlacedWidgetShowsTheWeatherAndTheClock() throws Exception {
        new WeatherWidgetTextWithClock().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { widgetId });
        runRenderService();
        File weather = picture("WidgetTextWithClock_");
        File clock = picture("WidgetTextWithClock__clock_");
        assertNotNull(weather);
        assertNotNull(clock);
        byte[] png = bytes(weather);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The weather picture must be as wide as the ws_twc_width dimension in pixels.
        assertEquals(app.getResources().getDimensionPixelSize(ResourceIds.DimenIds.ws_twc_width), bitmap.getWidth());
        // The pictures are copied under target/ so they can be inspected after the run.
        Files.copy(weather.toPath(), new File("target/widget-weather.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.copy(clock.toPath(), new File("target/widget-clock.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        // other units and a theme colour: the weather picture is drawn anew
        byte[] before = bytes(weather);
        WeatherModel.getInstance();
        com.brivirel.weather.AppSettings.getInstance().preferences.edit()
                .putInt("unit.temperature", Unit.UnitType.UNIT_TEMP_CELSIUS.ordinal()).commit();
        // The theme-change broadcast carries opaque black as the new colour. The receiver stores
        // it in Fonts, and the re-render that follows also picks up the Celsius unit set above.
        app.sendBroadcast(new Intent("com.brivirel.weather.action.APP_THEME_CHANGED").putExtra("color", 0xFF000000)
                .setClass(app, WidgetsInvalidateReceiver.class));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0xFF000000, Fonts.getInstance().primaryColor);
        runRenderService();
        assertFalse(Arrays.equals(before, bytes(weather)));
        // Puts the shared colour back to opaque white so later tests do not draw with black.
        Fonts.getInstance().primaryColor = 0xFFFFFFFF;
    }

    @Test
    public void theMinuteAlarmRedrawsTheClockAndKeepsTheWeather() throws Exception {
        new WeatherWidgetTextWithClock().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { widgetId });
        runRenderService();
        byte[] weather = bytes(picture("WidgetTextWithClock_"));
        File clock = picture("WidgetTextWithClock__clock_");
        // Deleting the clock picture means it can only reappear if the tick redraws it.
        assertTrue(clock.delete());

        ClockWeatherWidget.scheduleUpdates(app);
        // The saved intent of the scheduled alarm's PendingIntent is what the alarm would deliver,
        // and it is run on WeatherInvalidateService by hand.
        Intent tick = shadowOf(shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(WeatherInvalidateService.class, tick).create().get().handleWork(tick);
        assertTrue(clock.isFile());
        // The weather picture is byte-for-byte unchanged, so the tick redrew only the clock.
        assertTrue(Arrays.equals(weather, bytes(picture("WidgetTextWithClock_"))));
    }

    @Test
    public void aWidgetKeepsItsConfigAndDrawsWithoutWeather() throws Exception {
        // a widget set to no location, not tracked by GPS
        WeatherModel.getInstance().saveWidgetConfig(new WidgetConfig(widgetId, WidgetType.WIDGET_TEXT_WITH_CLOCK));
        new WeatherWidgetTextWithClock().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { widgetId });
        // The saved config survives onUpdate: it is still not tracked by GPS.
        WidgetConfig kept = WeatherModel.getInstance().findWidgetConfig(widgetId);
        assertFalse(kept.trackedByGps);

        // no weather yet: the picture is drawn all the same
        new WeatherWidgetTextWithClock().renderGraphic(app, kept,
                new RemoteViews(app.getPackageName(), ResourceIds.LayoutIds.widget_text_with_clock));
        assertNotNull(picture("WidgetTextWithClock_"));
        // text for no room at all still gets a layout
        assertNotNull(new WrappedText(100, 0, 20, 0xFFFFFFFF, Typeface.DEFAULT, "Sunny").layout);
    }

    @Test
    public void deletingTheWidgetRemovesItsConfigAndPictures() throws Exception {
        new WeatherWidgetTextWithClock().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { widgetId });
        runRenderService();
        new WeatherWidgetTextWithClock().onDeleted(app, new int[] { widgetId });
        // onDeleted removes the config and both cached pictures.
        assertNull(WeatherModel.getInstance().findWidgetConfig(widgetId));
        assertNull(picture("WidgetTextWithClock_"));
        assertNull(picture("WidgetTextWithClock__clock_"));
    }

    @Test
    public void everyResourceIdEqualsTheGeneratedOne() throws Exception {
        // types[i] is the resource type of pairs[i], so the two arrays must stay in the same
        // order.
        String[] types = { "color", "dimen", "drawable", "layout", "id", "xml", "string" };
        Class<?>[][] pairs = { { ResourceIds.ColorIds.class, R.color.class }, { ResourceIds.DimenIds.class, R.dimen.class },
                { ResourceIds.DrawableIds.class, R.drawable.class }, { ResourceIds.LayoutIds.class, R.layout.class },
                { ResourceIds.ViewIds.class, R.id.class }, { ResourceIds.XmlIds.class, R.xml.class }, { ResourceIds.StringIds.class, R.string.class } };
        // the ids that the code reads are the ones public.xml pins
        String pinned = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()), "UTF-8");
        int checked = 0;
        for (int i = 0; i < pairs.length; i++) {
            Class<?>[] pair = pairs[i];
            for (Field field : pair[0].getDeclaredFields()) {
                // Only fields pinned in public.xml are compared. The text must read type="..."
                // followed by name="..." in exactly this form, or the field is skipped.
                if (!pinned.contains("type=\"" + types[i] + "\" name=\"" + field.getName() + "\"")) continue;
                // The field name is the failure message, so a mismatch names the constant that
                // differs.
                assertEquals(field.getName(), pair[1].getField(field.getName()).getInt(null), field.getInt(null));
                checked++;
            }
        }
        // The fixed count of 155 fails the test when pinned fields stop matching or are added, so
        // silent skips cannot pass unnoticed.
        assertEquals(155, checked);
    }
}
