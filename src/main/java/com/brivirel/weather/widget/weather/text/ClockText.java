/*
 * Lays out a clock reading as a large time text with a small AM/PM label after it on the same
 * baseline. The hour, minute and AM/PM come from the location's calendar, or from the device time
 * zone if the settings say so. The label is drawn only when the settings ask for 12-hour format.
 */
package com.brivirel.weather.widget.weather.text;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.brivirel.weather.AppContext;
import com.brivirel.weather.AppSettings;
import com.brivirel.weather.ResourceIds;
import com.brivirel.weather.theme.Fonts;
import com.brivirel.weather.data.weather.WeatherLocation;

import java.util.Calendar;

public final class ClockText {
	final String amLabel, pmLabel;

	protected TextLine timeText;
	protected OffsetTextLine ampmText;
	protected boolean is24Hour;
	protected Calendar calendar;

	public ClockText(final WeatherLocation loc, float textSize) {
		final Resources resources = AppContext.getInstance().getResources();

		amLabel = resources.getString(ResourceIds.StringIds.AM);
		pmLabel = resources.getString(ResourceIds.StringIds.PM);

		com.brivirel.weather.AppSettings appSettings = com.brivirel.weather.AppSettings.getInstance();

		calendar = WeatherLocation.getCalendar(loc, appSettings.useDeviceTimeZone());
		is24Hour = appSettings.is24HourFormat();

		int hour = is24Hour ? calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR);
		int min = calendar.get(Calendar.MINUTE);

		// In 12-hour mode, Calendar.HOUR is 0 at midnight and noon, so 00:05 is shown as "12:05".
		if (!is24Hour && hour == 0)
			hour = 12;

		String formattedTime = String.format("%02d", hour) + ":" + String.format("%02d", min);

		timeText = new TextLine(formattedTime, textSize, Fonts.getInstance().primaryColor, Fonts.getInstance().primaryTypeface);
		// With the baseline at the text's own height, the top of the glyphs is at y = 0.
		timeText.setBaseline(timeText.getHeight());
		// With textSize 90, the label is 16 px in size and is shifted right by 11.25 px from the
		// end of the time.
		ampmText = new OffsetTextLine(calendar.get(Calendar.AM_PM) == Calendar.AM ? amLabel : pmLabel, textSize / 5.625f,
				Fonts.getInstance().primaryColor, Fonts.getInstance().secondaryTypeface, textSize / 8f);
		ampmText.alignBaselineTo(timeText);
		ampmText.x = timeText.getRightEdge();
	}

	public final void draw(Canvas canvas, float width, float height) {
		timeText.draw(canvas, width, height);

		if (!is24Hour) {
			ampmText.draw(canvas, width, height);
		}
	}
}
