/*
 * Draws a weather widget with a clock as two bitmaps: one for the weather panel and one for the
 * time and date. Each bitmap is saved to a cache file and set on the RemoteViews as an image URI.
 * renderGraphic paints the full panel when weather data exists, and renderText redraws only the
 * clock when it does not; both end by drawing the clock and attaching the click intent. The widget
 * can also be bound directly into a host view. onBind then registers the view with
 * WeatherInvalidateService under the fixed id -2, saves a GPS-tracked config for that id and asks
 * the service to fill it in.
 */
package com.brivirel.weather.widget.weather;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.brivirel.launcher.widget.BindableWidget;
import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds;
import com.brivirel.weather.ResourceIds.ColorIds;
import com.brivirel.weather.ResourceIds.DimenIds;
import com.brivirel.weather.ResourceIds.DrawableIds;
import com.brivirel.weather.ResourceIds.StringIds;
import com.brivirel.weather.theme.Fonts;
import com.brivirel.weather.data.metric.AstroMetric;
import com.brivirel.weather.data.metric.TemperatureMetric;
import com.brivirel.weather.data.metric.WeatherMetric;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.brivirel.weather.data.weather.LocationWeather;
import com.brivirel.weather.data.weather.WeatherLocation;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WidgetConfig;
import com.brivirel.weather.widget.weather.text.ClockText;
import com.brivirel.weather.widget.weather.text.ExtendedTextPair;
import com.brivirel.weather.widget.weather.text.TextLine;
import com.brivirel.weather.widget.weather.text.TextPair;
import com.brivirel.weather.widget.weather.text.WrappedText;

import java.util.Calendar;

public class WeatherWidgetTextWithClock extends ClockWeatherWidget implements BindableWidget
{
    @Override
    public final WidgetType getWidgetType()
    {
        return WidgetType.WIDGET_TEXT_WITH_CLOCK;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        // Each widget owns two cached images, the panel and the clock, and both are removed before
        // the base class handles the deletion.
        for (int id : appWidgetIds)
        {
            deleteCachedImage(context, buildImageName("WidgetTextWithClock_", id));
            deleteCachedImage(context, buildImageName("WidgetTextWithClock__clock_", id));
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void renderText(Context context, WidgetConfig widgetConfig, RemoteViews views)
    {
        // No-data path: the panel image is left as it is and only the clock is redrawn. The click
        // intent gets location id -1 because there is no weather to take an id from.
        Log.d(TAG, "fillWidgetNoData");
        updateViews(views);
        renderClock(context, widgetConfig, views);
        setClickIntent(context, views, -1L, ResourceIds.ViewIds.widgetContent);
    }

    @Override
    protected final void updateViews(RemoteViews views)
    {
        // Shows the content area and hides the preloader, so once any render has run the loading
        // view is gone.
        views.setViewVisibility(ResourceIds.ViewIds.widgetContent, View.VISIBLE);
        views.setViewVisibility(ResourceIds.ViewIds.widgetPreloader, View.GONE);
    }

    @Override
    public final void onBind(AppWidgetHostView appWidgetHostView)
    {
        Log.d(TAG, "onBind");
        WeatherInvalidateService.registerHostView(appWidgetHostView);
        onEnabled(appWidgetHostView.getContext());
        // The config id -2 is the same key that registerHostView uses, so the service finds this
        // host view when it processes the config.
        WidgetConfig widgetConfig = new WidgetConfig(-2, WidgetType.WIDGET_TEXT_WITH_CLOCK);
        widgetConfig.trackedByGps = true;
        WeatherModel.getInstance().saveWidgetConfig(widgetConfig);
        // The service fills in the weather later. Meanwhile the clock is drawn right away below,
        // so the view is not blank.
        WeatherInvalidateService.requestWidgetUpdate(appWidgetHostView.getContext(), -2);
        RemoteViews views = new RemoteViews(appWidgetHostView.getContext().getPackageName(), WidgetType.WIDGET_TEXT_WITH_CLOCK.layoutId);
        renderClock(appWidgetHostView.getContext(), widgetConfig, views);
        setClickIntent(appWidgetHostView.getContext(), views, -1L, ResourceIds.ViewIds.widgetContent);
        // The views are applied directly, because onBind is given the host view itself rather than
        // an AppWidgetManager id.
        appWidgetHostView.updateAppWidget(views);
    }

    @Override
    public final void onUnbind(AppWidgetHostView appWidgetHostView)
    {
        // Unbinding reuses onDeleted for id -2 to remove both cached images, then calls
        // onDisabled.
        onDeleted(appWidgetHostView.getContext(), new int[]{-2});
        onDisabled(appWidgetHostView.getContext());
    }

    @Override
    public final void renderGraphic(Context context, WidgetConfig widgetConfig, RemoteViews views)
    {
        Log.d(TAG, "fillWidget");
        Resources res = context.getResources();
        // The panel bitmap is created even when weather is null. In that case a blank, transparent
        // panel is cached and shown.
        Bitmap bitmap = Bitmap.createBitmap(res.getDimensionPixelSize(DimenIds.ws_twc_width), res.getDimensionPixelSize(DimenIds.ws_twc_height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (widgetConfig.weather != null)
        {
            DayHourWeather curWeather = widgetConfig.weather.getCurrentWeather();
            float margin = (float) res.getDimensionPixelSize(DimenIds.ws_twc_margin);
            Unit temperatureUnit = AppSettings.getInstance().getTemperatureUnit();
            int iconSize = context.getResources().getDimensionPixelSize(DimenIds.ws_twc_iconSize);
            // Turns the weather code into a drawable resource id. Most case groups pick a day or
            // night icon from the daylight flag. Codes 248, 260, 143 and 122 always get a single
            // icon. Any unlisted code falls to sunny by day or clear sky by night. For example,
            // code 389 at night gives the thunderstorms night icon.
            int drawableId = curWeather.weatherCode;
            boolean day = curWeather.dayLight;
            switch (drawableId)
            {
                case 179:
                case 362:
                case 365:
                case 374:
                    drawableId = day ? DrawableIds.wsymbol_0013_sleet_showers : DrawableIds.wsymbol_0029_sleet_showers_night;
                    break;
                case 182:
                case 185:
                case 281:
                case 284:
                case 311:
                case 314:
                case 317:
                case 350:
                case 377:
                    drawableId = day ? DrawableIds.wsymbol_0021_cloudy_with_sleet : DrawableIds.wsymbol_0037_cloudy_with_sleet_night;
                    break;
                case 200:
                case 386:
                case 392:
                    drawableId = day ? DrawableIds.wsymbol_0016_thundery_showers : DrawableIds.wsymbol_0032_thundery_showers_night;
                    break;
                case 227:
                    drawableId = day ? DrawableIds.wsymbol_0019_cloudy_with_light_snow : DrawableIds.wsymbol_0035_cloudy_with_light_snow_night;
                    break;
                case 230:
                case 320:
                case 329:
                case 332:
                case 338:
                    drawableId = day ? DrawableIds.wsymbol_0020_cloudy_with_heavy_snow : DrawableIds.wsymbol_0036_cloudy_with_heavy_snow_night;
                    break;
                case 389:
                    drawableId = day ? DrawableIds.wsymbol_0024_thunderstorms : DrawableIds.wsymbol_0040_thunderstorms_night;
                    break;
                case 248:
                case 260:
                    drawableId = DrawableIds.wsymbol_0007_fog;
                    break;
                case 119:
                    drawableId = day ? DrawableIds.wsymbol_0003_white_cloud : DrawableIds.wsymbol_0004_black_low_cloud;
                    break;
                case 116:
                    drawableId = day ? DrawableIds.wsymbol_0002_sunny_intervals : DrawableIds.wsymbol_0004_black_low_cloud;
                    break;
                case 122:
                    drawableId = DrawableIds.wsymbol_0004_black_low_cloud;
                    break;
                case 176:
                case 263:
                case 353:
                    drawableId = day ? DrawableIds.wsymbol_0009_light_rain_showers : DrawableIds.wsymbol_0025_light_rain_showers_night;
                    break;
                case 266:
                case 293:
                case 296:
                    drawableId = day ? DrawableIds.wsymbol_0017_cloudy_with_light_rain : DrawableIds.wsymbol_0033_cloudy_with_light_rain_night;
                    break;
                case 299:
                case 305:
                case 356:
                    drawableId = day ? DrawableIds.wsymbol_0010_heavy_rain_showers : DrawableIds.wsymbol_0026_heavy_rain_showers_night;
                    break;
                case 302:
                case 308:
                case 359:
                    drawableId = day ? DrawableIds.wsymbol_0018_cloudy_with_heavy_rain : DrawableIds.wsymbol_0034_cloudy_with_heavy_rain_night;
                    break;
                case 143:
                    drawableId = DrawableIds.wsymbol_0006_mist;
                    break;
                case 323:
                case 326:
                case 368:
                    drawableId = day ? DrawableIds.wsymbol_0011_light_snow_showers : DrawableIds.wsymbol_0027_light_snow_showers_night;
                    break;
                case 335:
                case 371:
                case 395:
                    drawableId = day ? DrawableIds.wsymbol_0012_heavy_snow_showers : DrawableIds.wsymbol_0028_heavy_snow_showers_night;
                    break;
                default:
                    drawableId = day ? DrawableIds.wsymbol_0001_sunny : DrawableIds.wsymbol_0008_clear_sky_night;
                    break;
            }
            Drawable icon = ContextCompat.getDrawable(context, drawableId);
            // The icon fills the top-right square of side iconSize.
            icon.setBounds(canvas.getWidth() - iconSize, 0, canvas.getWidth(), iconSize);
            // Opaque white is the receiver's default theme color.
            if (Fonts.getInstance().primaryColor != Color.WHITE)
            {
                // Invert the icon colors for non-default themes
                icon.setColorFilter(new ColorMatrixColorFilter(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F}));
            }
            // With the filter above, each RGB channel becomes 255 minus its value while alpha is
            // kept. A white pixel (255) therefore draws black (0), and transparent areas stay
            // transparent.
            icon.draw(canvas);
            // Shows the temperature in the user's unit, a degree sign and the condition text,
            // wrapped into a text box of fixed size.
            String text = curWeather.formatTemp(temperatureUnit) + "\u00b0 " + curWeather.hourWeather.weatherText;
            WrappedText wrappedText = new WrappedText(res.getDimension(DimenIds.ws_twc_weatherTextWidth), res.getDimension(DimenIds.ws_twc_weatherTextHeight), res.getDimension(DimenIds.ws_twc_weatherTextSize), Fonts.getInstance().primaryColor, Fonts.getInstance().secondaryTypeface, text);
            canvas.save();
            // Right-aligns the wrapped text: it starts at canvas width minus margin minus layout
            // width, below the top text margin.
            canvas.translate((float) canvas.getWidth() - margin - wrappedText.layout.getWidth(), (float) res.getDimensionPixelSize(DimenIds.ws_twc_weatherTextMarginTop));
            wrappedText.layout.draw(canvas);
            canvas.restore();
            Paint separatorPaint = new Paint();
            separatorPaint.setAntiAlias(true);
            separatorPaint.setDither(true);
            separatorPaint.setStrokeWidth(res.getDimension(DimenIds.ws_twc_separatorWidth));
            separatorPaint.setColor(res.getColor(ColorIds.separator));
            int separatorTop = res.getDimensionPixelSize(DimenIds.ws_twc_separatorMarginTop);
            int separatorMarginLeft = res.getDimensionPixelSize(DimenIds.ws_twc_margin);
            // A horizontal separator, inset by the margin on both sides, between the upper block
            // and the parameter rows.
            canvas.drawLine((float) separatorMarginLeft, (float) separatorTop, (float) (canvas.getWidth() - separatorMarginLeft), (float) separatorTop, separatorPaint);
            AppSettings prefs = AppSettings.getInstance();
            float padding = (float) res.getDimensionPixelSize(DimenIds.ws_twc_margin);
            canvas.save();
            // Everything up to the matching restore is drawn relative to the lower block, which
            // starts upperHeight below the top.
            canvas.translate(0.0F, res.getDimension(DimenIds.ws_twc_upperHeight));
            Unit unit = AppSettings.getInstance().getWindSpeedUnit();
            // Wind speed with its unit symbol sits at the top left of the lower block.
            new ExtendedTextPair(res.getDimension(DimenIds.ws_twc_paramTitleTextSize), Fonts.getInstance().primaryColor, Fonts.getInstance().secondaryTypeface, context.getString(StringIds.wind), res.getDimension(DimenIds.ws_twc_paramValueTextSize), Fonts.getInstance().primaryColor, Fonts.getInstance().primaryTypeface, unit.format(curWeather.hourWeather.windSpeed), unit.getSymbol(context)).draw(canvas, padding, padding);
            float titleTextSize = res.getDimension(DimenIds.ws_twc_paramTitleTextSize);
            float valueTextSize = res.getDimension(DimenIds.ws_twc_paramValueTextSize);
            float verticalMargin = res.getDimension(DimenIds.ws_twc_paramVerticalMargin);
            Unit tUnit = AppSettings.getInstance().getTemperatureUnit();
            TextPair pair = new TextPair(titleTextSize, Fonts.getInstance().primaryColor, Fonts.getInstance().secondaryTypeface, res.getString(StringIds.feels_like), valueTextSize, Fonts.getInstance().primaryColor, Fonts.getInstance().primaryTypeface, curWeather.formatFeelsLike(tUnit) + "\u00b0");
            // Feels-like is right-aligned in the first row. The second row is one value text
            // height plus the vertical margin lower.
            pair.draw(canvas, (float) canvas.getWidth() - pair.getWidth() - padding, padding);
            // Needs at least two configured temperature metrics. items[1] is right-aligned in the
            // second row and items[0] is placed to its left.
            TemperatureMetric[] items = prefs.getTemperatureMetrics();
            pair.setText(res.getString(items[1].shortNameRes), items[1].formatDegrees(tUnit, curWeather.dayWeather));
            pair.draw(canvas, (float) canvas.getWidth() - pair.getWidth() - padding, padding + valueTextSize + verticalMargin);
            float widthDiff = pair.getWidth();
            pair.setText(res.getString(items[0].shortNameRes), items[0].formatDegrees(tUnit, curWeather.dayWeather));
            canvas.save();
            // Shifts the next pair left by the width of items[1] plus titleTextSize as a gap.
            // Example: canvas width 300, padding 10, items[1] width 60 and titleTextSize 12 put
            // items[1] at 230 to 290. An items[0] of width 50 is then drawn at 240 minus 72, so it
            // spans 168 to 218, leaving a 12-pixel gap.
            canvas.translate(-widthDiff - titleTextSize, 0.0F);
            pair.draw(canvas, (float) canvas.getWidth() - pair.getWidth() - padding, padding + valueTextSize + verticalMargin);
            canvas.restore();
            WeatherLocation weatherLocation = LocationWeather.getLocation(widgetConfig.weather);
            WeatherMetric metric = WeatherMetric.PRECIPITATION_CHANCE;
            // The metric is fixed to precipitation chance, so its class decides the formatter and
            // the unit. Astro and temperature metrics get no unit symbol; other metrics get their
            // unit's symbol.
            Unit pUnit = metric instanceof AstroMetric ? null : metric instanceof TemperatureMetric ? null : metric.getUnit(prefs);
            ExtendedTextPair chancePair = new ExtendedTextPair(titleTextSize, Fonts.getInstance().primaryColor, Fonts.getInstance().secondaryTypeface, context.getString(metric.fullNameRes), valueTextSize, Fonts.getInstance().primaryColor, Fonts.getInstance().primaryTypeface, metric instanceof AstroMetric ? ((AstroMetric) metric).formatAstro(weatherLocation, curWeather) : metric instanceof TemperatureMetric ? ((TemperatureMetric) metric).formatDegrees(metric.getUnit(prefs), curWeather) : metric.formatValue(metric.getUnit(prefs), curWeather), pUnit == null ? "" : pUnit.getSymbol(res));
            // Drawn at the left of the second row, under the wind pair.
            chancePair.draw(canvas, padding, padding + valueTextSize + verticalMargin);
            // Closes the lower-block translation opened before the wind pair.
            canvas.restore();
        }
        updateViews(views);
        // The bitmap is written to a cache file named from the widget id, and the view shows it by
        // URI. It is recycled right after, so it must not be used past this point.
        setImageUri(saveBitmapToCache(context, bitmap, buildImageName("WidgetTextWithClock_", widgetConfig.widgetId)), views, ResourceIds.ViewIds.widgetContent);
        bitmap.recycle();
        renderClock(context, widgetConfig, views);
        // The click target falls back to location id -1 when there is no weather.
        setClickIntent(context, views, widgetConfig.weather == null ? -1L : widgetConfig.weather.getLocationId(), ResourceIds.ViewIds.widgetContent);
    }

    @Override
    public final void renderClock(Context context, WidgetConfig widgetConfig, RemoteViews views)
    {
        // The time and two date lines go into a separate bitmap that replaces only the clock view,
        // so clock-only passes do not repaint the weather panel.
        Resources res = context.getResources();
        int h = res.getDimensionPixelSize(DimenIds.ws_twc_timeHeight);
        int w = res.getDimensionPixelSize(DimenIds.ws_twc_timeWidth);
        float margin = res.getDimension(DimenIds.ws_twc_margin);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The time and date use the location from the config's weather. The calendar also follows
        // the user's device-time-zone setting.
        ClockText text = new ClockText(LocationWeather.getLocation(widgetConfig.weather), res.getDimension(DimenIds.ws_twc_timeTextSize));
        text.draw(canvas, margin, margin);
        Calendar c = WeatherLocation.getCalendar(LocationWeather.getLocation(widgetConfig.weather), AppSettings.getInstance().useDeviceTimeZone());
        String format = res.getString(StringIds.ws_twc_dateFormat1);
        TextLine line = new TextLine(DateFormat.format(format, c).toString(), res.getDimension(DimenIds.ws_twc_dateTextSize), Fonts.getInstance().primaryColor, Fonts.getInstance().secondaryTypeface);
        // One TextLine is reused for both date lines: only its text changes, and both start at the
        // left margin at their own top offsets.
        line.setAlign(Paint.Align.LEFT);
        line.draw(canvas, margin, res.getDimension(DimenIds.ws_twc_date1marginTop));
        format = DateFormat.format(res.getString(StringIds.ws_twc_dateFormat2), c).toString();
        line.setText(format);
        line.draw(canvas, margin, res.getDimension(DimenIds.ws_twc_date2marginTop));
        // Saved under its own clock cache name, which onDeleted also removes.
        setImageUri(saveBitmapToCache(context, bitmap, buildImageName("WidgetTextWithClock__clock_", widgetConfig.widgetId)), views, ResourceIds.ViewIds.widgetClockContent);
        bitmap.recycle();
    }
}
