/*
 * Decides whether a display request for a scope and tag may run and, if it may, shows it. show
 * first checks the enabled flag, the state, the ad limit and the network. On a single background
 * executor it then looks up the promo action, selects a campaign, picks a creative set and a
 * creative, and downloads any graphic ahead of time. A UI-thread continuation passes the resulting
 * Session to displayResult, which launches MessageActivity. The synchronized getState and setState
 * guard the shared SpotState; setState drops the current result when leaving ON_SCREEN and, on
 * certain transitions, replays queued pending and deferred requests on the handler.
 */
package com.brivirel.am3.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivirel.am3.Predicate;
import com.brivirel.am3.SpotState;
import com.brivirel.am3.SpotStateListener;
import com.brivirel.am3.Tag;
import com.brivirel.am3.data.Buckets;
import com.brivirel.am3.database.ItemTable;
import com.brivirel.am3.network.NetworkMonitor;
import com.brivirel.am3.promo.PromoAction;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.promo.ImageSize;
import com.brivirel.am3.promo.Placement;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.promo.Session;
import com.brivirel.am3.message.creative.Creative;
import com.brivirel.am3.message.creative.CreativeSet;
import com.brivirel.am3.message.creative.CreativeType;
import com.brivirel.am3.message.creative.GraphicCreative;
import com.brivirel.am3.session.LaunchStats;
import com.brivirel.am3.ui.MessageActivity;
import com.brivirel.am3.util.CachePathKey;
import com.bumptech.glide.Glide;
import com.brivirel.am3.util.DebugConfig;

import bolts.Task;
import bolts.Continuation;
import bolts.CancellationToken;
import bolts.CancellationTokenSource;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Controls display of messages and ads: selects items from the loaded config,
 * picks creatives and launches {@link MessageActivity} to show them.
 */
public final class AdController {

    /**
     * Snapshot given to the package-private constructor to restore queued requests and the enabled
     * flag; when a snapshot is passed, both lists must be non-null, because addAll is called on
     * them directly.
     */
    public static final class PendingState {
        List<PendingRequest> pendingRequests;
        List<DeferredRequest> deferredRequests;
        boolean enabled;
    }

    /**
     * A queued show request; setState replays it through show with the same scope, tag and
     * predicate.
     */
    public static final class PendingRequest {
        public Scope trigger;
        public String tag;
        public Predicate options;
    }

    /**
     * A queued request that setState replays by repeating only the item and campaign lookup;
     * nothing is displayed for it.
     */
    public static final class DeferredRequest {
        public Scope trigger;
        public String tag;
        public Tag placement;
    }

    public SpotStorage tracker;
    public SpotConfig settings;

    public Config remoteConfig; // configuration loaded from storage or server
    /**
     * Called from setState, while its lock is held, on each real state change; may be null.
     */
    SpotStateListener stateListener;
    // tracked spot results
    public Session currentResult;
    /**
     * Set together with currentResult in displayResult, and cleared with it whenever the state
     * leaves ON_SCREEN.
     */
    public Predicate currentOptions;
    // message/ad management permission
    boolean enabled = true;
    // keeps activity reference to display message on
    WeakReference<Activity> activityRef;
    // internal state machine
    private SpotState state = SpotState.EMPTY;
    // handler to execute on UI thread
    private Handler handler;
    // list of postponed message/ad requests
    Queue<PendingRequest> pendingRequests;
    // list of ad requests waiting for data
    Queue<DeferredRequest> deferredRequests;
    // indicates that ad content is being displayed to user
    private boolean adShown;
    /**
     * Neither constructor assigns this, so it must be set before show, renderCreative or
     * reportMissed use it.
     */
    public EventReporter eventReporter;
    // source of cancellation tokens for async work
    CancellationTokenSource cancellationSource;
    // object encapsulating the logic for ad limits
    public LaunchStats adLimiter;
    /**
     * Until this is set, show still does all the selection work but drops the result in its
     * UI-thread step instead of displaying it.
     */
    boolean started;
    private NetworkMonitor networkMonitor;

    /**
     * Handler() binds to the calling thread's Looper, so the controller must be built on a thread
     * that has one; every postShow, postNoop and replay runs on that thread.
     */
    public AdController() {
        activityRef = new WeakReference<Activity>(null);
        handler = new Handler();
        pendingRequests = new LinkedList<PendingRequest>();
        deferredRequests = new LinkedList<DeferredRequest>();
        networkMonitor = new NetworkMonitor(SdkState.getApplication());
        adLimiter = new LaunchStats();
    }

    /**
     * Restored requests are not replayed here; they wait for one of the state transitions in
     * setState that trigger a replay.
     */
    AdController(PendingState state) {
        this();
        
        if (state != null) {
            pendingRequests.addAll(state.pendingRequests);
            deferredRequests.addAll(state.deferredRequests);
            enabled = state.enabled;
        }
    }
    
    public final synchronized SpotState getState() {
        return state;
    }

    final void postNoop(final Scope trigger, final String tag, final Tag placement) {
        handler.post(new Runnable() {
            public final void run() {
                // nothing here for abstract view classes
            }
        });
    }

    /**
     * Each early refusal goes through postShow instead of acting inline, so an AUTO request leaves
     * AUTO_SPOT_PROCESSING later, on the handler. Refused requests are not added to
     * pendingRequests here. Example: an AD request while adLimiter reports the checkpoint reached
     * returns at once, and only postShow is queued.
     */
    public final void show(final Scope scope, final String tag, final Predicate options) {
        final SpotState spotState = getState();
        // AUTO requests bypass the enabled flag, so the automatic spot can still run while the
        // controller is disabled.
        if (!enabled && scope != Scope.AUTO) {
            postShow(options, scope, tag);
        }
        else if (spotState == SpotState.DEACTIVATED) {
            // do not run any messages depend on server response state
            postShow(options, scope, tag);
        }
        else if (spotState == SpotState.ON_SCREEN) {
            // do not interrupt current message
            postShow(options, scope, tag);
        }
        else if (scope == Scope.AD && adLimiter.isCheckpointReached()) {
            postShow(options, scope, tag);
        }
        else {
            // The ConnectivityManager is fetched once and cached on the monitor; a missing active
            // network, or one that is neither connected nor connecting, turns the request away.
            final NetworkMonitor monitor = networkMonitor;
            if (monitor.connectivityManager == null) {
                monitor.connectivityManager = (ConnectivityManager) monitor.context.getSystemService("connectivity");
            }
            final NetworkInfo activeNetworkInfo = monitor.connectivityManager.getActiveNetworkInfo();
            if (!(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())) {
                postShow(options, scope, tag);
            }
            else if (spotState == SpotState.FINISHED) {
                postShow(options, scope, tag);
            }
            else if (spotState != SpotState.EMPTY && spotState != SpotState.INITIALIZATION
                    && spotState != SpotState.NO_DATA)  {

                // cancellationSource is not set by the constructors, so it must be assigned before
                // a request reaches this branch; this one token guards every stage below.
                final CancellationToken cancellation = cancellationSource.getToken();

                // Selection runs on the single executor, and any null return means nothing is
                // shown; the state and the ad limit are checked again because they may have
                // changed after show returned.
                Task.call(new Callable<Session>() {

                    @Override
                    public Session call() {
                        if (cancellation.isCancellationRequested()
                                || getState() == SpotState.ON_SCREEN
                                || (scope == Scope.AD && adLimiter.isCheckpointReached()))
                            return null;

                        if (DisplayRules.containsAdName(remoteConfig, scope, tag)) {
                            return null;
                        }

                        final PromoAction action = DisplayRules.findItem(remoteConfig, scope, tag);
                        // Cancellation is checked again after each step that can take time, so a
                        // cancelled request stops at the next check instead of finishing the
                        // pipeline.
                        if (cancellation.isCancellationRequested())
                            return null;
                        if (action == null) {
                            return null;
                        }

                        final Placement placement = new Placement(tag, scope, action);
                        if (SdkState.getConfig().profiling && DebugConfig.isDebugEnabled())
                            ItemTable.getItemTimed(action.key(), settings.appKey);

                        // skip items that are present in the filter
                        if (!action.enabled) {
                            return null;
                        }

                        // check campaign age and max launches per user constraints
                        if (!DisplayRules.shouldShow(action, AdController.this)) {
                            return null;
                        }
                        // The impression is recorded once the action passes shouldShow and before
                        // a campaign is chosen, so it counts even if no campaign, creative or
                        // image follows.
                        tracker.recordImpression(action.name, scope);
                        if (cancellation.isCancellationRequested())
                            return null;

                        Campaign campaign = SpotSelector.selectSpot(action, AdController.this, true);
                        // Apart from the statistics renderCreative sends on a failed download,
                        // this is the only null return in the callable that reports an event.
                        if (campaign == null) {
                            eventReporter.reportEvent(tag, scope, "empty", true);
                            return null;
                        }
                        if (cancellation.isCancellationRequested())
                            return null;

                        // pick the creative set assigned to this user
                        final List<CreativeSet> sets = campaign.creativeSets;
                        CreativeSet dataset;
                        // A single set is used directly; otherwise the index is the bucket modulo
                        // the number of sets, so bucket 7 with 3 sets selects index 1. Having no
                        // sets leads to no creative and no display.
                        if (sets != null && !sets.isEmpty()) {
                            if (sets.size() == 1)
                                dataset = sets.get(0);
                            else
                                dataset = sets.get(Buckets.getBucket(settings.appKey, campaign.id) % sets.size());
                        }
                        else
                            dataset = null;

                        Creative creative;
                        if (dataset == null)
                            creative = null;
                        else {
                            // creatives for current language, falling back to English
                            final Map<String, List<Creative>> localized = dataset.creativesByLanguage;
                            List<Creative> list;
                            if (localized != null && !localized.isEmpty()) {
                                final Locale locale = Locale.getDefault();
                                String language = locale.getLanguage();
                                // Chinese is split by script: TW, HK and MO map to zh-hant, and
                                // any other country, including none, maps to zh-hans. Other
                                // languages use the bare language code, "en" is the fallback, and
                                // a null list ends selection.
                                if ("zh".equalsIgnoreCase(language)) {
                                    final String country = locale.getCountry();
                                    if (!"tw".equalsIgnoreCase(country)
                                            && !"hk".equalsIgnoreCase(country)
                                            && !"mo".equalsIgnoreCase(country))
                                        language = "zh-hans";
                                    else
                                        language = "zh-hant";
                                }
                                list = localized.get(language);
                                if (list == null)
                                    list = localized.get("en");
                            }
                            else
                                list = null;

                            if (list != null && !list.isEmpty()) {
                                // weighted random choice
                                double totalWeight = 0.0;
                                // Each weight is divided by the total and added up until the
                                // running share reaches a uniform threshold in [0,1). Example:
                                // weights 1 and 3 give shares 0.25 and 0.75, and threshold 0.5
                                // passes the first (0.25) and stops at the second (1.0).
                                for (Creative candidate : list) {
                                    totalWeight = candidate.weight + totalWeight;
                                }
                                final double threshold = new Random().nextDouble();
                                final Iterator<Creative> iterator = list.iterator();
                                double sum = 0.0;
                                Creative picked;
                                do {
                                    // If the iterator runs out before the sum reaches the
                                    // threshold, for instance when every weight is zero and each
                                    // share is NaN, the first creative in the list is used
                                    // instead.
                                    if (!iterator.hasNext()) {
                                        picked = null;
                                        break;
                                    }
                                    picked = iterator.next();
                                    sum += picked.weight / totalWeight;
                                } while (!(sum >= threshold));
                                creative = picked == null ? list.get(0) : picked;
                            }
                            else
                                creative = null;
                        }
                        if (creative == null)
                            return null;
                        if (cancellation.isCancellationRequested())
                            return null;

                        // For graphic creatives this ends up as Configuration.orientation (1 for
                        // portrait, 2 for landscape), and 0 otherwise; displayResult turns it into
                        // a fixed or unspecified activity orientation.
                        int counter = 0;
                        if (creative.creativeType == CreativeType.Graphic) {
                            // current screen orientation
                            final int orientation = SdkState.getApplication().getResources().getConfiguration().orientation;
                            // A graphic creative is shown only if an image suited to this
                            // orientation was found and downloaded; renderCreative blocks this
                            // executor thread while the download runs.
                            ImageSize size = renderCreative(placement, (GraphicCreative) creative, orientation);
                            if (size == null)
                                return null;
                            counter = orientation;
                        }
                        
                        final Session session = new Session();
                        session.item = placement;
                        session.campaign = campaign;
                        session.creative = creative;
                        session.orientation = counter;

                        return session;
                    }

                }, SdkState.getSingleExecutor(), cancellation).continueWith(new Continuation<Session, Object>() {

                    // Runs on the UI thread. Conditions are checked again because the state, the
                    // enabled flag and the ad limit may have changed during selection; apart from
                    // a successful display, each branch only moves an AUTO request from
                    // AUTO_SPOT_PROCESSING back to READY.
                    @Override
                    public Object then(final Task<Session> task) {
                        final Session result = task.getResult();
                        if (result == null || cancellation.isCancellationRequested()) {
                            if (scope == Scope.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING)
                                setState(SpotState.READY);
                        }
                        else if (!enabled && scope != Scope.AUTO) {
                            if (scope == Scope.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING)
                                setState(SpotState.READY);
                        }
                        else if (getState() == SpotState.ON_SCREEN) {
                            if (scope == Scope.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING)
                                setState(SpotState.READY);
                        }
                        else if (getState() == SpotState.FINISHED) {
                            if (scope == Scope.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING)
                                setState(SpotState.READY);
                        }
                        else if (scope == Scope.AD && adLimiter.isCheckpointReached()) {
                            if (scope == Scope.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING)
                                setState(SpotState.READY);
                        }
                        else if (result.creative == null) {
                            if (scope == Scope.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING)
                                setState(SpotState.READY);
                        }
                        else if (!started) {
                            // controller is not started yet
                            if (scope == Scope.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING)
                                setState(SpotState.READY);
                        }
                        else {
                            // if predicate is present but hasn't fired yet,
                            // or we failed to display message to user
                            if (((options != null && !options.isReady()) ? true : !displayResult(result, false, options))
                                    && getState() == SpotState.AUTO_SPOT_PROCESSING)
                                setState(SpotState.READY);
                        }
                        return null;
                    }

                }, Task.UI_THREAD_EXECUTOR, cancellation).continueWith(new Continuation<Object, Object>() {

                    // Bolts skips a continuation whose token is already cancelled and returns a
                    // cancelled task, so the UI-thread step above may never run; this last step
                    // has no token, always runs, and undoes AUTO_SPOT_PROCESSING in that case.
                    @Override
                    public Object then(Task<Object> task) {
                        // can get here as a result of cancellation too, in which case
                        // continuation was not executed, fix state
                        if (task.isCancelled() && (getState() == SpotState.AUTO_SPOT_PROCESSING)) {
                            setState(SpotState.READY);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, null);

            }
            else {
                // state is EMPTY, INITIALIZATION or NO_DATA
                reportMissed(tag, scope);
                postShow(options, scope, tag);
            }
        }
    }

    /**
     * Returns the chosen ImageSize once its image is in Glide's cache, scaled to fit the screen.
     * Returns null when no size suits the orientation or when any step throws; a throw also sends
     * a statistics event for the placement and creative.
     */
    final ImageSize renderCreative(Placement placement, GraphicCreative graphicCreative, int orientation) {
        try {
            // figure out a specific resolution to use at run-time, based on screen size and orientation
            final Point screenSize = ViewportHelper.getScreenSize(orientation);
            // The shorter screen edge is the size to match, so a 1080x1920 screen passes 1080.
            final ImageSize size = ViewportHelper.findNearestSize(graphicCreative, orientation, Math.min(screenSize.x, screenSize.y));
            if (size == null) {
                return null;
            }
            // calculate best-fit factor for resulting size to scale down to
            Point sz = ViewportHelper.scaleToFit(size, screenSize);
            // download image synchronously on current thread
            // get() waits until the file is cached at the scaled size sz, so this must stay off
            // the UI thread.
            Glide.with(SdkState.getApplication()).load(new CachePathKey(size.name))
                    .downloadOnly(sz.x, sz.y).get();
            return size;
        }
        catch (Exception ex) {
            String code = "_6a89b49370502a383da08acc248340e3";
            eventReporter.sendStatistics(placement, graphicCreative, code);
            return null;
        }
    }

    /**
     * Synchronized together with getState, so the selection thread and the UI thread read the
     * state consistently. Setting the state it already has does nothing, not even a replay.
     */
    final synchronized public void setState(final SpotState newState) {
        if (state != newState) {
            final SpotState oldState = state;
            state = newState;
            
            // detect closing of autoplace item by observing transition from ON_SCREEN state
            boolean spotClosed = oldState == SpotState.ON_SCREEN && (currentResult != null && currentResult.item.scope == Scope.AUTO);
            
            // drop references to current message/ad
            if (state != SpotState.ON_SCREEN) {
                // spotClosed is computed before this reset because it needs the currentResult from
                // the ON_SCREEN period.
                currentResult = null;
                currentOptions = null;
            }
            
            // notify listener about state change
            if (state != oldState && stateListener != null) {
                // The listener runs while this object's lock is held; a call back into setState
                // from the listener re-enters the same lock.
                stateListener.onStateChanged(oldState, state);
            }

            // A replay starts when an automatic spot closes or finishes processing, or when
            // initialisation ends in DEACTIVATED or NO_DATA. It is posted to the handler, so it
            // runs after this call returns and outside the lock.
            if (spotClosed || ((oldState == SpotState.AUTO_SPOT_PROCESSING && state == SpotState.READY)
                    || (oldState == SpotState.INITIALIZATION && state == SpotState.DEACTIVATED)
                    || (oldState == SpotState.INITIALIZATION && state == SpotState.NO_DATA))) {
                // reprocess pending and deferred requests
                handler.post(new Runnable() {
                    public void run() {
                        // play back postponed action requests
                        for (PendingRequest item : pendingRequests) {
                            // Each replayed request goes through the full show checks against the
                            // new state; the queue is cleared only after the loop, since show does
                            // not add to it.
                            show(item.trigger, item.tag, item.options);
                        }
                        pendingRequests.clear();

                        // replay deferred requests
                        for (DeferredRequest item : deferredRequests) {
                            final Scope trigger = item.trigger;
                            final String tag = item.tag;
                            final Tag placement = item.placement;

                            // Deferred requests get the same state and ad-limit checks as show,
                            // but they run only the item and campaign lookup and read the
                            // campaign's minWeight.
                            final SpotState spotState = getState();
                            if (spotState == SpotState.DEACTIVATED) {
                                // do not run any messages depend on server response state
                                postNoop(trigger, tag, placement);
                            }
                            else if (trigger == Scope.AD && adLimiter.isCheckpointReached()) {
                                postNoop(trigger, tag, placement);
                            }
                            else if (spotState == SpotState.FINISHED) {
                                postNoop(trigger, tag, placement);
                            }
                            else if (spotState != SpotState.EMPTY && spotState != SpotState.INITIALIZATION
                                    && spotState != SpotState.NO_DATA)  {

                                final CancellationToken cancellation = cancellationSource.getToken();
                                // This lookup uses the cached executor instead of the single one,
                                // and passes false to selectSpot where show passes true.
                                Task.call(new Callable<Double>() {

                                    @Override
                                    public Double call() {
                                        if (cancellation.isCancellationRequested()
                                            || (trigger == Scope.AD && adLimiter.isCheckpointReached()))
                                            return null;
                                        if (DisplayRules.containsAdName(remoteConfig, trigger, tag))
                                            return null;

                                        final PromoAction item = DisplayRules.findItem(remoteConfig, trigger, tag);
                                        if (cancellation.isCancellationRequested())
                                            return null;
                                        if (item == null) {
                                            return null;
                                        }
                                        if (SdkState.getConfig().profiling && DebugConfig.isDebugEnabled()) {
                                            ItemTable.getItemTimed(item.key(), settings.appKey);
                                        }
                                        // skip items that are present in the filter
                                        if (!item.enabled) {
                                            return null;
                                        }
                                        // check campaign age and max launches per user constraints
                                        if (!DisplayRules.shouldShow(item, AdController.this)) {
                                            return null;
                                        }
                                        if (cancellation.isCancellationRequested())
                                            return null;

                                        Campaign campaign = SpotSelector.selectSpot(item, AdController.this, false);
                                        if (campaign == null || cancellation.isCancellationRequested())
                                            return null;
                                        return campaign.minWeight;
                                    }

                                }, SdkState.getCachedExecutor()).continueWith(new Continuation<Double, Object>() {

                                    @Override
                                    public Object then(Task<Double> task) {
                                        Double minWeight = task.getResult();
                                        // A missing result, a reached ad limit and cancellation
                                        // all reduce to 0.
                                        if (minWeight == null
                                            || (trigger == Scope.AD && adLimiter.isCheckpointReached())
                                            || cancellation.isCancellationRequested())
                                            minWeight = 0D;
                                        if (placement != null)
                                            minWeight.doubleValue();
                                        return null;
                                    }

                                }, Task.UI_THREAD_EXECUTOR, null);
                            }
                            else {
                                postNoop(trigger, tag, placement);
                            }
                        }
                        // finished with all deferred requests
                        deferredRequests.clear();
                    }
                });
            }
            else if (state == SpotState.FINISHED) {
                // Reaching FINISHED discards every queued request without running it.
                pendingRequests.clear();
                deferredRequests.clear();
            }
        }
    }

    /**
     * Its only effect is to move an AUTO request from AUTO_SPOT_PROCESSING back to READY, on the
     * handler's thread.
     */
    private void postShow(Predicate options, final Scope scope, final String tag) {
        handler.post(new Runnable() {
            public final void run() {
                if (scope == Scope.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING)
                    setState(SpotState.READY);
            }
        });
    }

    /**
     * currentResult and currentOptions are set before the move to ON_SCREEN, so setState keeps
     * them, since it clears them only for other states. Returns true only when a live activity was
     * found and MessageActivity was started.
     */
    public final boolean displayResult(Session result, boolean isNested, Predicate options) {
        boolean ok = false;
        final Placement placement = result.item;
        final Activity activity = activityRef.get();
        currentResult = result;
        currentOptions = options;
        // initiate display for current result
        setState(SpotState.ON_SCREEN);

        if (activity != null) {
            if (currentResult.item.action.scope == Scope.AD)
                adShown = true;

            // hide the soft keyboard before launching message activity
            final InputMethodManager manager = (InputMethodManager)activity.getSystemService(MessageActivity.INPUT_METHOD_SERVICE);
            final View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null)
                manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);

            // Example: 1 from a graphic creative shown in portrait locks the activity to portrait,
            // 2 locks it to landscape, and 0 from a non-graphic creative leaves it unspecified.
            final int count = result.orientation;
            int orientation =  count == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                    count == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            // show message or advertisement now
            final Intent intent = new Intent(activity, MessageActivity.class);
            intent.putExtra("orientation", orientation);
            if (isNested)
                intent.putExtra("is_nested_creative", true);

            activity.startActivity(intent);
            ok = true;
            
            // remember time of last advertisement message display
            if (placement.action.scope == Scope.AD) {
                // The checkpoint is saved only after a launch; adLimiter is what show consults
                // before each AD request.
                adLimiter.saveLaunchCheckpoint();
            }
            
            // report first presentation of this result
            if (!currentResult.active) {
                eventReporter.sendStatistics(placement, result.creative, "_db0ab7c959c027987ac120a6f8ddf73e");
                // mark result as currently presented to user
                currentResult.active = true;
            }
        }

        return ok;
    }

    /**
     * Used by show when no data is loaded, and when no config could be obtained.
     */
    final void reportMissed(String tag, Scope scope) {
        eventReporter.reportEvent(tag, scope, "missed", false);
    }


}
