/*
 * Lists the widget kinds by numeric id, each with its provider class, layout and label resources.
 * WIDGET_WITH_CLOCK and WIDGET_ALL are group types whose layout and label are -1.
 */
package com.brivirel.weather.widget.weather;

import com.brivirel.weather.ResourceIds;

public enum WidgetType {
	WIDGET_TEXT_WITH_CLOCK(1, WeatherWidgetTextWithClock.class, ResourceIds.LayoutIds.widget_text_with_clock,
			ResourceIds.XmlIds.widget_text_with_clock),

	WIDGET_WITH_CLOCK(100, ClockWeatherWidget.class, -1, -1),

	WIDGET_ALL(1000, BaseWeatherWidget.class, -1, -1);

	public final int id;
	Class<? extends BaseWeatherWidget> widgetClass;
	public final int layoutId;
	public final int labelResId;

	WidgetType(int id, Class<? extends BaseWeatherWidget> clazz, int layoutId, int widgetNameId) {
		this.id = id;
		this.widgetClass = clazz;
		this.layoutId = layoutId;
		this.labelResId = widgetNameId;
	}

	/**
	 * Linear scan over the values; any id that matches none falls back to WIDGET_ALL.
	 */
	public static WidgetType fromId(int id) {
		WidgetType[] widgetTypes = WidgetType.values();
		for (WidgetType type : widgetTypes) {
			if (type.id == id)
				return type;
		}
		return WIDGET_ALL;
	}

	public final String toIdString() {
		StringBuilder ids = new StringBuilder();
		// Both group types resolve to the id of their only concrete member, so each of them gives
		// "1"; any other type gives its own id.
		switch (this) {
		case WIDGET_WITH_CLOCK:
		case WIDGET_ALL:
			ids.append(WIDGET_TEXT_WITH_CLOCK.id);
			break;

		default:
			ids.append(id);
			break;
		}
		return ids.toString();
	}
}
