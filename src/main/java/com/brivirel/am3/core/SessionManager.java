/*
 * Follows the app's activity lifecycle to create, attach and end a single AdController session.
 * Start and stop callbacks count started activities: the first start with no session marks it
 * pending, and the next resume builds the controller from config and pendingParams, submits
 * reporting tasks and loads remote config on a cached executor. Resume and pause keep the
 * controller's weak activity reference current. When the last activity stops outside a
 * configuration change, a delayed message 1 ends the session, unless a later start removes that
 * message first. State changes from the controller are forwarded to listeners.
 */
package com.brivirel.am3.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivirel.am3.Hook;
import com.brivirel.am3.SpotState;
import com.brivirel.am3.SpotStateListener;
import com.brivirel.am3.session.LaunchStats;
import com.brivirel.am3.ui.MessageActivity;
import com.brivirel.am3.util.AppPrefs;

import bolts.Task;
import bolts.CancellationToken;
import bolts.CancellationTokenSource;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionManager implements Application.ActivityLifecycleCallbacks, Handler.Callback, SpotStateListener {

    private static SessionManager instance;
    public static SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    private SessionManager() {
    }

    /**
     * A Handler built from a Callback uses the looper of the constructing thread and sends its
     * messages to handleMessage below.
     */
    private Handler handler = new Handler(this);
    public SpotConfig config;
    public AdController session;
    /**
     * The number of activities between onStart and onStop, clamped at zero.
     */
    private int startedCount;
    private List<SpotStateListener> listeners;

    public Hook deviceInfo;

    public String appKey;

    /**
     * Set when the first activity starts with no session, and consumed by the next resume, which
     * builds the session.
     */
    private boolean sessionPending;
    private AdController.PendingState pendingParams;

    /**
     * Remembers whether the stop that left no started activity was a configuration change, so the
     * following start does not count as a fresh entry.
     */
    private boolean changingConfigurations;
    private boolean firstStart;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the move from 0 to 1 started activities matters. An existing session then cancels
        // its pending finish message, unless this start only follows a configuration change.
        if (startedCount == 1) {
            if (!changingConfigurations) {
                firstStart = true;
            }
            if (session != null) {
                if (!changingConfigurations) {
                    handler.removeMessages(1);
                    session.started = true;
                }
            } else {
                sessionPending = true;
            }
        }
        // Cleared after every start, so the flag only affects the start that immediately follows
        // such a stop.
        changingConfigurations = false;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // config must already hold a config name and an app key by the first resume, or this
        // throws.
        if (sessionPending) {
            sessionPending = false;
            session = new AdController(pendingParams);
            final AdController controller = session;
            final SpotConfig spotConfig = this.config;
            controller.stateListener = this;
            // A newly built controller must still be empty; any other state aborts the setup.
            if (controller.getState() != SpotState.EMPTY) {
                throw new IllegalArgumentException("Session is already started");
            }
            if (TextUtils.isEmpty(spotConfig.configName)) {
                throw new IllegalArgumentException("You forgot to set secret key!");
            }
            if (TextUtils.isEmpty(spotConfig.appKey)) {
                throw new IllegalArgumentException("You forgot to set api key!");
            }
            controller.settings = spotConfig;
            controller.adLimiter = new LaunchStats();
            final LaunchStats launchStats = controller.adLimiter;
            final String appKey = controller.settings.appKey;
            // The prefs file name includes the app key, so launch stats are kept separately for
            // each app key.
            launchStats.prefs = SdkState.getApplication().getSharedPreferences("p1" + appKey, 0);
            controller.tracker = new SpotStorage(controller);
            controller.eventReporter = new EventReporter(controller);
            //  runs only once per process
            if (!EventReporter.enabled) {
                EventReporter.enabled = true;
                Task.call(new EventReporter.AppStartRequest(controller.eventReporter), SdkState.getCachedExecutor());
            }
            // Must follow the prefs assignment above, because recordLaunch() works on those prefs.
            controller.adLimiter.recordLaunch();
            // A download request is submitted only when the launch limiter reports that it is
            // disabled.
            if (!controller.adLimiter.isEnabled()) {
                Task.call(new EventReporter.DownloadRequest(controller.eventReporter), SdkState.getCachedExecutor());
            }
            final EventReporter requests = controller.eventReporter;
            // The session-start payload carries the launch count and the launch time divided by
            // 1000.
            JSONObject object = new JSONObject();
            try {
                object.put("_e8770c2d6136d928ba6c5ffd47d33754", requests.owner.adLimiter.getLaunchCount());
                object.put("_50c980ce7595711dffff3df547e44605", requests.owner.adLimiter.getLaunchTime() / 1000L);
            } catch (JSONException e) {
                // ignored
            }
            Task.call(new EventReporter.SessionStartRequest(requests, object), SdkState.getCachedExecutor());
            controller.setState(SpotState.INITIALIZATION);
            // The same token is passed to both the loader and its UI-thread continuation, so a
            // single cancel in handleMessage stops both.
            controller.cancellationSource = new CancellationTokenSource();
            final CancellationToken token = controller.cancellationSource.getToken();
            Task.call(new RemoteConfigLoader(controller, token), SdkState.getCachedExecutor(), token)
                    .continueWith(new ConfigCallback(controller, token), Task.UI_THREAD_EXECUTOR, token);
            // Params are used once; a later session gets null unless they are set again.
            pendingParams = null;
            session.started = true;            
        }
        if (session != null) {
            final AdController controller = session;
            // A resumed activity is adopted only when no activity is currently referenced.
            if (controller.activityRef.get() == null) {
                controller.activityRef = new WeakReference<>(activity);
                final Activity current = controller.activityRef.get();
                //  show the message again in the newly resumed activity
                if (controller.getState() == SpotState.ON_SCREEN && current != null
                        && !(current instanceof MessageActivity) && controller.currentResult != null) {
                    controller.displayResult(controller.currentResult, false, controller.currentOptions);
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (session != null) {
            final AdController controller = session;
            // Clears the reference only when the paused activity is the one held, so pausing some
            // other activity leaves it in place.
            if (activity == controller.activityRef.get()) {
                controller.activityRef.clear();
            }
        }
        firstStart = false;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount < 0) startedCount = 0;
        if (session != null && startedCount == 0) {
            // Read from the last activity to stop, which decides whether the session is suspended
            // and a finish is scheduled.
            changingConfigurations = activity.isChangingConfigurations();
            if (!changingConfigurations) {
                session.started = false;
            }
            final boolean isMessageShown = session.getState() == SpotState.ON_SCREEN;
            // The finish is delayed by the "k2" preference, 3000 ms by default. If the user
            // returns within that time, the start callback removes message 1 and the session
            // survives. A message on screen also prevents the finish from being scheduled.
            if (!isMessageShown && !changingConfigurations) {
                final long timeout = AppPrefs.getAppPreferences().getLong("k2", 3000L);
                handler.sendEmptyMessageDelayed(1, timeout);
            }
        }
        firstStart = false;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // SpotStateListener
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public final void onStateChanged(SpotState oldState, SpotState newState) {
        // Nothing is forwarded while no listener list is set.
        if (listeners != null) {
            for (SpotStateListener listener: listeners) {
                listener.onStateChanged(oldState, newState);
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            //  1: finish the session once no activity is started
            case 1:
                // Checks again, because an activity may have started after the message was queued.
                if (startedCount == 0) {
                    final AdController controller = session;
                    if (controller.cancellationSource != null) {
                        final CancellationTokenSource source = controller.cancellationSource;
                        source.cancel();
                        controller.cancellationSource = null;
                    }
                    // The listener is detached before FINISHED is set, so this manager's listeners
                    // never receive that last transition.
                    controller.stateListener = null;
                    try {
                        if (controller.activityRef != null) {
                            final Activity activity = controller.activityRef.get();
                            // Closes a message screen so that it does not outlive its session.
                            if (activity != null && activity instanceof MessageActivity) {
                                activity.finish();
                                controller.activityRef.clear();
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                    controller.setState(SpotState.FINISHED);
                    controller.remoteConfig = null;
                    session = null;
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, and that method does
        // nothing for a plain Handler.
        return false;
    }
}
