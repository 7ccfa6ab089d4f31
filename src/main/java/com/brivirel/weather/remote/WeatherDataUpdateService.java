/*
 * Runs weather updates on a WakefulIntentService worker and reschedules after each one.
 * onStartCommand queues every non-widget intent and marks the service running, posting
 * UpdateStatus on the EventBus. handleWork processes stored weather and refreshes the device
 * location when a widget tracks GPS. It then sets either the next regular alarm or a five-minute
 * retry. The queue only counts pending work: each finished non-widget job removes one entry, and
 * the running flag clears once the queue is empty. Widget-added requests refresh the location and
 * invalidate that widget, and they schedule only on failure.
 */
package com.brivirel.weather.remote;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.brivirel.weather.App;

import de.greenrobot.event.EventBus;
import com.brivirel.weather.data.weather.WeatherLocation;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.location.LocationFinder;
import com.brivirel.weather.service.WakefulIntentService;
import com.brivirel.weather.time.TimeManager;
import com.brivirel.weather.widget.weather.WeatherInvalidateService;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Processes data update intents and schedules the next update or a retry.
 */
public class WeatherDataUpdateService extends WakefulIntentService {

    private BlockingQueue<Intent> intentQueue = new LinkedBlockingQueue<>();
    /**
     * Static so that UpdateScheduler can ask whether work is under way without a service instance.
     */
    private static boolean running = false;

    public static synchronized boolean isRunning() {
        return running;
    }

    private synchronized void setRunning(boolean r) {
         running = r;
    }

    public WeatherDataUpdateService() {
        super("WeatherDataUpdService");
    }

    public WeatherDataUpdateService(String name) {
        super(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
        	String action = intent.getAction();
            if (!UpdateScheduler.ACTION_WIDGET_ADDED.equals(action)) { // update for widget added intent is not scheduled
            	// Queue and state change together, so the worker's empty check sees either both or neither.
            	synchronized (intentQueue) {
            		intentQueue.add(intent);
            		updateRunningState(true);
            	}
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Posts only on a real transition, so a second start while already running sends no second
     * RUNNING.
     */
    private void updateRunningState(boolean start) {
    	if (start && !running) {
    		setRunning(true);
    		EventBus.getDefault().post(UpdateStatus.RUNNING);
    	} else if (!start && running) {
    		setRunning(false);
    		EventBus.getDefault().post(UpdateStatus.FINISHED);
    	}
    }

    @Override
    protected final void handleWork(Intent intent) {
    	// A null intent falls into the regular-update branch, because null never equals the widget
    	// action.
    	String action = (intent == null) ? null : intent.getAction();
    	boolean success = true;
    	try {
    		Log.d("WeatherDataUpdService", "Action " + action);
    		if (UpdateScheduler.ACTION_WIDGET_ADDED.equals(action)) { // refresh location first and then invalidate weather
    			final int widgetId = intent.getExtras().getInt("widget_id");
    			if (!refreshLocation()) {
    				success = false;
    				return;
    			}
    			WeatherInvalidateService.requestWidgetUpdate(this, widgetId);
			} else {
    	    	// This first pass uses the locations already stored, and on failure it can be
    	    	// repeated once after a location refresh below.
    	    	success = WeatherModel.getInstance().processStoredWeather();
    	    	if (success) {
    	    		sendBroadcast(new Intent(UpdateScheduler.ACTION_LOCATIONS_UPDATED));
    	    	}
    	    	Log.d("WeatherDataUpdService", "Success? " + success);
    	    	WeatherModel model = WeatherModel.getInstance();
    			if (model.hasGpsTrackedWidget()) {
    	    		Log.d("WeatherDataUpdService", "needAutoLocation");
    	    		// A refreshed location is saved into the model. A failed first pass therefore
    	    		// gets one more try with it, and after a success the broadcast is sent again
    	    		// for the new location.
    	    		if (refreshLocation()) {
    	    			Log.d("WeatherDataUpdService", "updateGpsStatus true");
    	    			if (success) {
         	    			sendBroadcast(new Intent(UpdateScheduler.ACTION_LOCATIONS_UPDATED));
    	    			} else {
    	    				success = model.processStoredWeather();
    	    				Log.d("WeatherDataUpdService", "Retry Success? " + success);
	       	    	    	if (success) {
	       	    	    		sendBroadcast(new Intent(UpdateScheduler.ACTION_LOCATIONS_UPDATED));
	       	    	    	}
    	    			}
    				}
    			}
			}
        } catch (Error e) {
        	// Errors are caught as well, so the scheduling in finally still runs after them.
        	success = false;
        	Log.e("WeatherDataUpdService", e.getMessage(), e);
        } catch (Exception e) {
        	success = false;
        	Log.e("WeatherDataUpdService", e.getMessage(), e);
        } finally {
        	if (UpdateScheduler.ACTION_WIDGET_ADDED.equals(action)) {
        		if (!success) {
            		// A failed widget refresh clears both alarms and leaves only the five-minute
            		// retry.
            		UpdateScheduler.cancelAlarms(this);
    				UpdateScheduler.scheduleRetry(this);
            	}
        	} else {
        		// Removes one entry for this job; entries are only counted, not matched to the
        		// intent being handled.
        		intentQueue.poll();
	        	if (success) {
	        		UpdateScheduler.scheduleUpdate(this);
	        	} else {
	        		UpdateScheduler.scheduleRetry(this);
	        	}
	        	synchronized (intentQueue) {
	        		// Checked under the same lock as onStartCommand, so an intent queued at that
	        		// moment keeps the state RUNNING.
	        		if (intentQueue.isEmpty()) {
	        			updateRunningState(false);
	        		}
	        	}
        	}
        }
    }

    private boolean refreshLocation() {
    	try {
			LocationFinder finder = new LocationFinder(this);
			Location location = null;
			Location netLoc = null;
			Location gpsLoc = null;
			LocationFinder.GpsListener gpsListener = new LocationFinder.GpsListener(finder.locationManager);
			boolean useGPS = finder.hasGps ? finder.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
			if (useGPS) {
				// first pull the last known location from providers
				netLoc = finder.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				gpsLoc = finder.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				final long millis = System.currentTimeMillis();
				if (netLoc != null || gpsLoc != null) {
					// choose the better of the network and GPS fixes
					boolean preferNetwork;
					if (gpsLoc == null) {
						preferNetwork = true;
					} else if (netLoc != null) {
						// Fix times are in milliseconds, so 36000 is 36 seconds. A network fix 40
						// s newer wins outright, and one 40 s older loses outright.
						long timeDelta = netLoc.getTime() - gpsLoc.getTime();
						boolean isNewer = timeDelta > 0L;
						if (timeDelta > 36000L) {
							preferNetwork = true;
						} else if (timeDelta < -36000L) {
							preferNetwork = false;
						} else {
							// Accuracy is a radius in metres, so a positive delta means the
							// network fix is less precise; the cast drops fractions. For example,
							// net 30 against GPS 50 gives −20, which is more accurate, so the
							// network fix is chosen. Net 150 against GPS 50, 10 s newer, gives
							// 100, so the network fix wins only if both share a provider. Net 300
							// gives 250, significantly less accurate, so GPS wins.
							int accuracyDelta = (int) (netLoc.getAccuracy() - gpsLoc.getAccuracy());
							boolean isLessAccurate = accuracyDelta > 0;
							boolean isMoreAccurate = accuracyDelta < 0;
							boolean isSignificantlyLessAccurate = accuracyDelta > 200;
							String netProvider = netLoc.getProvider();
							String gpsProvider = gpsLoc.getProvider();
							boolean sameProvider = netProvider == null ? gpsProvider == null : netProvider.equals(gpsProvider);
							preferNetwork = isMoreAccurate
									|| (isNewer && !isLessAccurate)
									|| (isNewer && !isSignificantlyLessAccurate && sameProvider);
						}
					} else {
						preferNetwork = false;
					}
					Location best = preferNetwork ? netLoc : gpsLoc;
					// check if lastKnownLocation is not older than 24 hours
					boolean outdated = millis - best.getTime() > DateUtils.DAY_IN_MILLIS;
					Log.d(LocationFinder.TAG, "Is Last Known location outdated: " + outdated);
					location = outdated ? null : best;
				}
			} else {
				// if GPS is disabled try to fetch network location
				location = finder.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				final long millis = System.currentTimeMillis();
				if (location == null) {
					Log.d(LocationFinder.TAG, "Network location is null: ");
				} else {
					Log.d(LocationFinder.TAG, "Network location time is:" + new Date(location.getTime()).toString());
					if (millis - location.getTime() > DateUtils.DAY_IN_MILLIS) {
						// check if lastKnownLocation is not older than 24 hours
						location = null;
					}
				}
			}

			// Reached only when no recent last-known fix exists. The timeout task shares the
			// listener and is set for 120000 ms, two minutes.
			if (location == null && useGPS) {
				// listen for a fresh GPS fix, bounded by the timeout task
				LocationFinder.TimeoutTask gpsTimerTask = new LocationFinder.TimeoutTask(gpsListener);
				finder.timer.schedule(gpsTimerTask, 120000L);
				location = gpsListener.awaitLocation();
			}

			if (location == null) {
				// attempt to get location as last resort
				location = LocationFinder.fetchGeoIpLocation();
			}

			WeatherLocation loc = null;
			if (location != null) {
				loc = new WeatherLocation(App.getApp().language, location.getLatitude(),
						location.getLongitude(), true, TimeManager.getCurrentMillis());
				// An exception thrown here lands in the catch, so the location is not saved and
				// the method returns false.
				loc.fetchDetails();
			}

			if (loc == null) {
				return false;
			} else {
				WeatherModel.getInstance().saveWeather(loc);
			}
			//success
			return true;
		} catch (Exception e) {
			// Any exception is logged and counted as no location, so callers treat it the same as
			// a failed lookup.
			Log.e("WeatherDataUpdService", e.getMessage(), e);
		}
		return false;
    }
}
