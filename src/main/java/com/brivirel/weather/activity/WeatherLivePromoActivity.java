/*
 * Shows a full-screen promo for another weather app, filled with the current conditions of one
 * stored location, and can open that app's store page. onCreate loads current weather for the
 * intent's "id" extra and finishes at once if nothing comes back, before any view is touched.
 * Otherwise it binds the views and wires the "get it" button, which opens the store page and then
 * finishes, plus an optional cancel button. It then fills each metric row's title, value and
 * symbol from WeatherMetric formatting, with units taken from AppSettings.
 */
package com.brivirel.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivirel.weather.App;
import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds;
import com.brivirel.weather.theme.Fonts;
import com.brivirel.weather.locale.AppStore;
import com.brivirel.weather.data.metric.TemperatureMetric;
import com.brivirel.weather.data.metric.WeatherMetric;
import com.brivirel.weather.data.units.Unit;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.brivirel.weather.data.weather.LocationWeather;
import com.brivirel.weather.data.weather.WeatherModel;

public class WeatherLivePromoActivity extends Activity {

    /**
     * Each metric row is a title, value and, for most rows, symbol view; all of them are assigned
     * and filled inside onCreate.
     */
    TextView currentTemperatureView;
    TextView currentTemperatureSymbolView;
    TextView weatherDescriptionView;
    TextView feelLikeTitleView;
    TextView feelLikeValueView;
    TextView lowTitleView;
    TextView lowValueView;
    TextView highTitleView;
    TextView highValueView;
    TextView precipitationTitleView;
    TextView precipitationValueView;
    TextView precipitationSymbolView;
    TextView pressureTitleView;
    TextView pressureValueView;
    TextView pressureSymbolView;
    TextView chanceTitleView;
    TextView chanceValueView;
    TextView chanceSymbolView;
    TextView distanceTitleView;
    TextView distanceValueView;
    TextView distanceSymbolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.weather_promo_content);

        // load the current weather for the id passed in the intent
        final long locationId = getIntent().getLongExtra("id", -1);
        // -1 is the fallback when the intent has no "id" extra; how WeatherModel treats it is up
        // to loadWeather, but a null result ends the activity below.
        LocationWeather weather = WeatherModel.getInstance()
                .loadWeather(LocationWeather.DetailLevel.CURRENT_WEATHER, locationId);
        // Returning right after finish() skips all view binding, so no later line runs against a
        // missing weather object.
        if (weather == null) {
            finish();
            return;
        }

        // find our views
        currentTemperatureView = (TextView) findViewById(ResourceIds.ViewIds.current_temperature);
        // Only the large current temperature gets the primary typeface; the other text views keep
        // the layout's font.
        currentTemperatureView.setTypeface(Fonts.getInstance().primaryTypeface);
        currentTemperatureSymbolView = (TextView) findViewById(
                ResourceIds.ViewIds.current_temperature_symbol);
        weatherDescriptionView = (TextView) findViewById(ResourceIds.ViewIds.weather_description);
        feelLikeTitleView = (TextView) findViewById(ResourceIds.ViewIds.txtFeelLikeTitle);
        feelLikeValueView = (TextView) findViewById(ResourceIds.ViewIds.txtFeelLikeValue);
        lowTitleView = (TextView) findViewById(ResourceIds.ViewIds.txtLowTitle);
        lowValueView = (TextView) findViewById(ResourceIds.ViewIds.txtLowValue);
        highTitleView = (TextView) findViewById(ResourceIds.ViewIds.txtHighTitle);
        highValueView = (TextView) findViewById(ResourceIds.ViewIds.txtHighValue);
        // The resource ids are used with the spelling they are declared with in ResourceIds.
        precipitationTitleView = (TextView) findViewById(ResourceIds.ViewIds.txtPercipitation);
        precipitationValueView = (TextView) findViewById(ResourceIds.ViewIds.txtPercipitationValue);
        precipitationSymbolView = (TextView) findViewById(
                ResourceIds.ViewIds.txtPercipitationSymbol);
        pressureTitleView = (TextView) findViewById(ResourceIds.ViewIds.txtPressure);
        pressureValueView = (TextView) findViewById(ResourceIds.ViewIds.txtPressureValue);
        pressureSymbolView = (TextView) findViewById(ResourceIds.ViewIds.txtPressureSymbol);

        chanceTitleView = (TextView) findViewById(
                ResourceIds.ViewIds.chance_of_precipitatuion_text);
        chanceValueView = (TextView) findViewById(
                ResourceIds.ViewIds.chance_of_precipitatuion_value);
        chanceSymbolView = (TextView) findViewById(
                ResourceIds.ViewIds.chance_of_precipitatuion_symbol);

        distanceTitleView = (TextView) findViewById(ResourceIds.ViewIds.txtDistance);
        distanceValueView = (TextView) findViewById(ResourceIds.ViewIds.txtDistanceValue);
        distanceSymbolView = (TextView) findViewById(ResourceIds.ViewIds.txtDistanceSymbol);

        // setup buttons
        findViewById(ResourceIds.ViewIds.button_get_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStore appStore = App.appStore;
                final Context context = WeatherLivePromoActivity.this;
                try {
                    Uri uri = Uri.parse(appStore.detailsUrlPrefix + "com.brivirel.weatherlive");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // The store is started as a new task, separate from this promo's task.
                    goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(goToMarket);
                }
                catch (Exception ignored) {
                }
                // finish() runs whether or not the store opened, because any exception from
                // parsing or startActivity, such as no app handling the URI, is swallowed above.
                finish();
            }
        });
        // Some layouts may omit the cancel button, so a listener is attached only when the view
        // exists.
        View cancel = findViewById(ResourceIds.ViewIds.button_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel behaves like the back key, which by default closes this activity.
                    onBackPressed();
                }
            });
        }

        // update views
        final AppSettings appSettings = AppSettings.getInstance();
        // This unit is used for the temperature rows only; the other rows ask each metric for its
        // own unit from appSettings.
        final Unit primaryUnit = appSettings.getTemperatureUnit();

        DayHourWeather current = weather.getCurrentWeather();

        // The number and its unit symbol go to separate views, so formatTemp supplies just the
        // formatted value.
        currentTemperatureView.setText(current.formatTemp(primaryUnit));
        currentTemperatureSymbolView.setText(primaryUnit.getSymbol(this));
        weatherDescriptionView.setText(current.hourWeather.weatherText);

        TemperatureMetric feelLike = WeatherMetric.FEELS_LIKE_TEMP;
        feelLikeTitleView.setText(feelLike.fullNameRes);
        feelLikeValueView.setText(feelLike.formatValue(primaryUnit, current));

        // The "low" row shows temps[0] and the "high" row temps[1], whatever metrics settings
        // return; titles come from the metrics themselves, so the labels stay correct even if
        // settings put the high value first. The array needs at least two entries.
        TemperatureMetric[] temps = appSettings.getTemperatureMetrics();

        lowTitleView.setText(temps[0].fullNameRes);
        lowValueView.setText(temps[0].formatValue(primaryUnit, current));

        highTitleView.setText(temps[1].fullNameRes);
        highValueView.setText(temps[1].formatValue(primaryUnit, current));

        WeatherMetric precipitation = WeatherMetric.PRECIPITATION;
        precipitationTitleView.setText(precipitation.fullNameRes);
        precipitationValueView.setText(precipitation.format(appSettings, current));
        // Each symbol is resolved with the same appSettings used for formatting, so value and
        // symbol agree on the unit.
        precipitationSymbolView.setText(precipitation.getUnit(appSettings).getSymbol(this));

        WeatherMetric pressure = WeatherMetric.PRESSURE;
        pressureTitleView.setText(pressure.fullNameRes);
        pressureValueView.setText(pressure.format(appSettings, current));
        pressureSymbolView.setText(pressure.getUnit(appSettings).getSymbol(this));

        WeatherMetric chance = WeatherMetric.PRECIPITATION_CHANCE;

        chanceTitleView.setText(chance.fullNameRes);
        chanceValueView.setText(chance.format(appSettings, current));
        chanceSymbolView.setText(chance.getUnit(appSettings).getSymbol(this));

        // Visibility fills the views named "distance".
        WeatherMetric distance = WeatherMetric.VISIBILITY;

        distanceTitleView.setText(distance.fullNameRes);
        distanceValueView.setText(distance.format(appSettings, current));
        distanceSymbolView.setText(distance.getUnit(appSettings).getSymbol(this));
    }
}
