/*
 * Callbacks for attaching a widget to, and detaching it from, an AppWidgetHostView.
 */
package com.brivirel.launcher.widget;

import android.appwidget.AppWidgetHostView;

/**
 * A widget that the launcher binds to a host view of its own.
 */
public interface BindableWidget {

    void onBind(AppWidgetHostView appWidgetHostView);

    void onUnbind(AppWidgetHostView appWidgetHostView);
}
