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
import com.brivirel.am3.util.DebugConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts an ad session on the first resume after no activity was started, and ends it after a
 * delay once every activity has stopped.
 */
public final class SessionManager implements Application.ActivityLifecycleCallbacks, Handler.Callback, SpotStateListener {

    private static SessionManager instance;
    public static SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    private SessionManager() {
    }

    /**
     * Handler(Callback) binds to the looper of the thread that first calls getInstance(), so
     * message 1 is handled on that thread.
     */
    private Handler handler = new Handler(this);
    public SpotConfig config;
    public AdController session;
    private int startedCount;
    private List<SpotStateListener> listeners;

    public Hook deviceInfo;

    public String appKey;

    private boolean sessionPending;
    private AdController.PendingState pendingParams;

    private boolean changingConfigurations;
    private boolean firstStart;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        new StringBuilder("onActivityCreated : ").append(activity.getClass().getSimpleName());
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        new StringBuilder("onActivityStarted : ").append(activity.getClass().getSimpleName());

        // A 0 to 1 change in startedCount starts a new foreground period, unless the last stop was
        // a configuration change such as a rotation.
        startedCount++;
        if (startedCount == 1) {
            if (!changingConfigurations) {
                firstStart = true;
            }
            if (session != null) {
                if (!changingConfigurations) {
                    // Cancels the finish scheduled by the last stop, so returning within the
                    // timeout keeps the same session.
                    handler.removeMessages(1);
                    session.started = true;
                }
            } else {
                // With no session yet, creation waits until onActivityResumed.
                sessionPending = true;
            }
        }
        changingConfigurations = false;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        new StringBuilder("onActivityResumed : ").append(activity.getClass().getSimpleName());

        // config must already hold a secret key and a location by the first resume, or this
        // throws.
        if (sessionPending) {
            sessionPending = false;
            session = new AdController(pendingParams);
            final AdController controller = session;
            final SpotConfig spotConfig = this.config;
            controller.listener = this;
            if (controller.getState() != SpotState.EMPTY) {
                throw new IllegalArgumentException("Session is already started");
            }
            if (TextUtils.isEmpty(spotConfig.secretKey)) {
                throw new IllegalArgumentException("You forgot to set secret key!");
            }
            if (TextUtils.isEmpty(spotConfig.location)) {
                throw new IllegalArgumentException("You forgot to set api key!");
            }
            controller.settings = spotConfig;
            controller.adLimiter = new LaunchStats();
            final LaunchStats launchStats = controller.adLimiter;
            final String location = controller.settings.location;
            // The prefs file name includes the location, so launch stats are kept separately for
            // each location.
            launchStats.prefs = AppEnvironment.getContext().getSharedPreferences("p1" + location, 0);
            controller.delegate = new SessionDelegate(controller);
            controller.requests = new RequestManager(controller);
            //  runs only once per process
            if (!RequestManager.initialized) {
                RequestManager.initialized = true;
                final RequestManager requests = controller.requests;
                a.i.a(new RequestManager$1(requests), AppEnvironment.getExecutor());
            }
            // Must follow the prefs assignment above, because load() works on those prefs.
            controller.adLimiter.load();
            if (DebugConfig.isEnabled()) {
                (new Object[1])[0] = controller.adLimiter.getLaunchCount();
                (new Object[1])[0] = controller.settings.location;
            }
            if (!controller.adLimiter.isRegistered()) {
                final RequestManager requests = controller.requests;
                a.i.a(new RequestManager$5(requests), AppEnvironment.getExecutor());
            }
            final RequestManager requests = controller.requests;
            // Launch time is sent in seconds, for example 1,700,000,000,000 ms becomes
            // 1,700,000,000.
            JSONObject object = new JSONObject();
            try {
                object.put("_e8770c2d6136d928ba6c5ffd47d33754", requests.controller.adLimiter.getLaunchCount());
                object.put("_50c980ce7595711dffff3df547e44605", requests.controller.adLimiter.getLaunchTime() / 1000L);
            } catch (JSONException e) {
                // ignored
            }
            a.i.a(new RequestManager$2(requests, object), AppEnvironment.getExecutor());
            controller.getState();
            SpotState previousState = SpotState.EMPTY;
            // The state moves from EMPTY to INITIALIZATION before the async tasks are queued, and
            // both tasks get the same token.
            controller.setState(SpotState.INITIALIZATION);
            controller.tokenSource = new a.f_2();
            final a.d_2 token = controller.tokenSource.b();
            a.i.a(new AdController$4(controller, token), AppEnvironment.getExecutor(), token)
                    .a(new AdController$1(controller, token), a.i.b, token);
            // The stored params are used by one session only.
            pendingParams = null;
            session.started = true;            
        }
        if (session != null) {
            final AdController controller = session;
            // Attaches the resumed activity only when none is held, since onActivityPaused clears
            // the reference only for the matching activity.
            if (controller.activityRef.get() == null) {
                controller.activityRef = new WeakReference<>(activity);
                final Activity current = controller.activityRef.get();
                //  show the message again in the newly resumed activity
                if (controller.getState() == SpotState.ON_SCREEN && current != null
                        && !(current instanceof MessageActivity) && controller.pendingMessage != null) {
                    controller.showMessage(controller.pendingMessage, false, controller.pendingShowParams);
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        new StringBuilder("onActivityPaused : ").append(activity.getClass().getSimpleName());

        if (session != null) {
            final AdController controller = session;
            // A pause of some other activity leaves the held reference in place.
            if (activity == controller.activityRef.get()) {
                controller.activityRef.clear();
            }
        }
        firstStart = false;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        new StringBuilder("onActivityStopped : ").append(activity.getClass().getSimpleName());

        startedCount--;
        // Clamped so that a stop whose start was never seen cannot drive the count negative.
        if (startedCount < 0) startedCount = 0;
        if (session != null && startedCount == 0) {
            // After a configuration change the activity is started again, so the session stays
            // started and no finish is scheduled. The flag is read on the next start.
            changingConfigurations = activity.isChangingConfigurations();
            if (!changingConfigurations) {
                session.started = false;
            }
            final boolean isMessageShown = session.getState() == SpotState.ON_SCREEN;
            // No finish is scheduled while a message is on screen. The "k2" timeout defaults to
            // 3000 ms.
            if (!isMessageShown && !changingConfigurations) {
                final long timeout = AppPrefs.getAppPreferences().getLong("k2", 3000L);
                handler.sendEmptyMessageDelayed(1, timeout);
                (new Object[1])[0] = timeout;
            }
        }
        firstStart = false;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        new StringBuilder("onActivityDestroyed : ").append(activity.getClass().getSimpleName());
    }

    ///////////////////////////////////////////////////////////////////////////
    // SpotStateListener
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public final void onStateChanged(SpotState oldState, SpotState newState) {
        // When listeners is null, state changes are not forwarded.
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
                // Rechecked here because an activity may have started after this message was
                // queued.
                if (startedCount == 0) {
                    final AdController controller = session;
                    if (controller.tokenSource != null) {
                        final a.f_2 source = controller.tokenSource;
                        final Object lock = source.a_5;
                        // The list is copied under the lock and passed on only after the lock is
                        // released.
                        cancel: {
                            ArrayList list;
                            synchronized (lock) {
                                source.c();
                                if (source.c) {
                                    break cancel;
                                }
                                source.d();
                                source.c = true;
                                list = new ArrayList<>(source.b);
                            }
                            a.f_2.a(list);
                        }
                        controller.tokenSource = null;
                    }
                    // Cleared before the session moves to FINISHED, so this manager no longer
                    // listens to it.
                    controller.listener = null;
                    try {
                        if (controller.activityRef != null) {
                            final Activity activity = controller.activityRef.get();
                            // Only a MessageActivity is finished, and app activities are left
                            // alone. Exceptions are ignored so the cleanup still runs.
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
                    // With session null, the next first start sets sessionPending and a fresh
                    // session is built on resume.
                    session = null;
                }
                break;
        }
        return false;
    }
}
