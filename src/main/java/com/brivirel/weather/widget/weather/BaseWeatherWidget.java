/*
 * Gives each kind of weather home-screen widget a shared base for its life cycle, drawing and
 * image files. The enable, update and delete callbacks keep one widget config per widget id in
 * WeatherModel, creating default GPS-tracked configs and removing configs of deleted widgets.
 * Drawing goes through updateWidgetViews, then bindViews, which picks the text or graphic renderer
 * of the subclass before the views are pushed to the AppWidgetManager. Rendered bitmaps are
 * written as PNG files into a cache folder and handed to views as file-provider URIs;
 * buildImageName gives the file name that both saving and deleting use.
 */
package com.brivirel.weather.widget.weather;

import org.apache.commons.io.FileUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.brivirel.weather.ResourceIds;
import com.brivirel.weather.activity.WeatherLivePromoHandler;
import com.brivirel.weather.data.provider.WeatherLiveFileProvider;
import com.brivirel.weather.data.weather.LocationWeather;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WidgetConfig;
import com.brivirel.weather.data.weather.WidgetConfigDao;
import com.brivirel.weather.remote.UpdateScheduler;

import java.io.File;
import java.io.FileOutputStream;

abstract class BaseWeatherWidget extends AppWidgetProvider {
	public static final String TAG = BaseWeatherWidget.class.getSimpleName();

	/**
	 * Each entry pairs by index with the caches array in deleteCachedImage and saveBitmapToCache:
	 * index 0 is a folder under the external cache dir, index 1 a folder under the internal cache
	 * dir.
	 */
	private static String[] CACHE_DIRS = { "external_widget_images", "internal_widget_images" };
	private static String FILE_PROVIDER_AUTHORITY = "com.brivirel.weather.fileprovider";

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		// Add widgets config for widgets which didn't have it
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		final WidgetType widgetType = getWidgetType();
		int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, getWidgetType().widgetClass));
		WeatherModel model = WeatherModel.getInstance();
		// A default GPS-tracked config is saved, and a weather update requested, only for ids met
		// while the model reports no widget config at all.
		for (int id : appWidgetIds) {
			if (!model.hasAnyWidget()) {
				// No widget configs yet, create a default one
				WidgetConfig widgetConfig = new WidgetConfig(id, widgetType);
				widgetConfig.trackedByGps = true;

				// Update and save widget configuration
				model.saveWidgetConfig(widgetConfig);

				// Request update current weather
				UpdateScheduler.requestWidgetUpdate(context, id);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Create a default config for each updated widget
		final WidgetType widgetType = getWidgetType();
		// A new default config tracked by GPS is built and saved for every id passed in that has
		// none yet; a widget's own config is kept.
		for (int id : appWidgetIds) {
			if (WeatherModel.getInstance().findWidgetConfig(id) == null) {
				WidgetConfig widgetConfig = new WidgetConfig(id, widgetType);
				widgetConfig.trackedByGps = true;

				// Update and save widget configuration
				WeatherModel.getInstance().saveWidgetConfig(widgetConfig);
			}

			// Update widget layout information
			WeatherInvalidateService.requestWidgetUpdate(context, id);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		// Cleanup the config for the deleted widget
		WeatherModel model = WeatherModel.getInstance();
		// The database is opened before the delete and closed in finally, so it is closed even if
		// deleting throws; a failure is only logged, and the widgets are still removed.
		model.dbHelper.openDatabase();
		try {
			WidgetConfigDao.deleteWidgetConfigs(model.dbHelper, appWidgetIds);
		} catch (Exception e) {
			Log.e("ModelWeather", e.getMessage(), e);
		} finally {
			model.dbHelper.closeDatabase();
		}
	}

	public abstract WidgetType getWidgetType();

	// Update views
	public void updateWidgetViews(final Context context, final WidgetConfig widgetConfig,
			final AppWidgetManager appWidgetManager, final RemoteViews views) {
		bindViews(context, widgetConfig, views);
		// Views must be fully bound before this call, because updateAppWidget replaces the
		// widget's whole view tree with them.
		appWidgetManager.updateAppWidget(widgetConfig.widgetId, views);
	}

	public void bindViews(final Context context, final WidgetConfig widgetConfig, final RemoteViews views) {
		// Weather that LocationWeather reports as empty is drawn as plain text, any other weather
		// by the graphic renderer.
		boolean noData = LocationWeather.isEmpty(widgetConfig.weather);

		if (noData)
			renderText(context, widgetConfig, views);
		else
			renderGraphic(context, widgetConfig, views);
	}

    public abstract void renderText(final Context context, final WidgetConfig widgetConfig, final RemoteViews views);
    public abstract void renderGraphic(final Context context, final WidgetConfig widgetConfig, final RemoteViews views);


	protected abstract void updateViews(final RemoteViews views);

	protected static void setImageUri(Uri imageUri, RemoteViews views, int imageViewId) {
		// The sunny drawable is set first, then the URI image is set on the same view.
		views.setImageViewResource(imageViewId, ResourceIds.DrawableIds.wsymbol_0001_sunny);
		views.setImageViewUri(imageViewId, imageUri);
	}

	protected static void setClickIntent(final Context context, RemoteViews views, long locationId, int viewId) {
		Intent promoActivityIntent = new Intent(context, WeatherLivePromoHandler.class);
		final PendingIntent promoPendingIntent;
		// A location id of -1 means no location. Otherwise the id, cast to int, is the request
		// code, so each location gets its own PendingIntent carrying its own "id" extra; with
		// flags 0, an existing PendingIntent with the same request code and equal intent would be
		// reused with its old extras.
		if (locationId != -1) {
			promoActivityIntent.putExtra("id", locationId);
			promoPendingIntent = PendingIntent.getBroadcast(context, (int) locationId, promoActivityIntent, 0);
		} else {
			promoPendingIntent = PendingIntent.getBroadcast(context, viewId, promoActivityIntent, 0);
		}
		views.setOnClickPendingIntent(viewId, promoPendingIntent);
	}

	protected static void deleteCachedImage(Context context, String fileName) {
		File[] caches = { context.getExternalCacheDir(), context.getCacheDir() };

		// The file is removed from both cache folders, whichever one saveBitmapToCache managed to
		// write; deleteQuietly does nothing for a file that is absent.
		for (int i = 0; i < caches.length; i++) {
			File cacheDir = new File(caches[i], CACHE_DIRS[i]);
			File file = new File(cacheDir, fileName);
			FileUtils.deleteQuietly(file);
		}
	}

	protected static Uri saveBitmapToCache(Context context, Bitmap bitmap, String fileName) {
		Uri uri = null;

		File[] caches = { context.getExternalCacheDir(), context.getCacheDir() };
		// The external cache is tried first and the loop stops at the first file that gives a URI;
		// if both writes fail the result is null.
		for (int i = 0; i < caches.length; i++) {
			File cacheDir = new File(caches[i], CACHE_DIRS[i]);
			if (!cacheDir.exists())
				cacheDir.mkdirs();

			uri = compressBitmapToFile(context, bitmap, new File(cacheDir, fileName));
			if (uri != null)
				break;
		}

		return uri;
	}

	private static Uri compressBitmapToFile(Context context, Bitmap bitmap, File file) {
		boolean success = false;
		Uri uri = null;

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			final boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, outputStream);
			outputStream.flush();
			outputStream.close();
			// Success needs compress to return true and both flush and close to finish without
			// throwing.
			success = compressed;
		} catch (Exception e) {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception ex) {
				}
			}
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception ex) {
				}
			}
		}
		if (success) {
			// The URI is made only for a file written in full, through the provider authority.
			uri = WeatherLiveFileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
		}
		return uri;
	}

	protected static String buildImageName(String locationName, int viewId) {
		// For example, location "Oslo" and view id 42 give "Oslo42.png".
		return new StringBuilder(locationName).append(viewId).append(".png").toString();
	}
}
