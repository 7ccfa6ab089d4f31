/*
 * Loads a short-lived banner from a separate ad unit and hands its view, results and timing to a
 * QuickBannerListener instead of showing it itself. initAndLoad turns autorefresh off, picks a
 * phone or tablet ad unit from OptimizerConfig, starts the load and arms a timeout on a Handler.
 * On success, a(String) clears loading, notifies the listener, cancels the timeout and logs the
 * load time. A failure or the timeout calls onQuickBannerFailed. addView is overridden so the ad
 * view goes to the listener rather than into this view.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.base.FlurryEventLogger;
import com.mopub.optimizer.OptimizerConfig;

import java.util.HashMap;
import java.util.Map;

public class QuickBannerView extends CachedBannerView {

    private long startTime;
    private QuickBannerListener listener;
    /**
     * True between a started load and its success or failure; the timeout does not clear it.
     */
    private boolean loading;
    private Handler handler;

    public interface QuickBannerListener {
        boolean isEventsEnabled();

        void quickAdViewReady(View view, ViewGroup.LayoutParams lp);

        void onQuickBannerReady();

        void onQuickBannerFailed(AdNetwork network, MoPubErrorCode error);
    }

    public QuickBannerView(Context context) {
        super(context);
    }

    public QuickBannerView(Context context, QuickBannerListener listener) {
        this(context, null, listener);
    }

    public QuickBannerView(Context context, AttributeSet attrs, QuickBannerListener listener) {
        super(context, attrs);
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void initAndLoad() {
        setAutorefreshEnabled(false);

        final OptimizerConfig config = OptimizerConfig.getInstance();

        final String quickBannerKey;

        // The is_tablet resource selects which ad unit key is used.
        if (getResources().getBoolean(com.brivirel.ads.advertiser.base.R.bool.is_tablet)) {
            quickBannerKey = config.getQuickBannerTabletKey();
        } else {
            quickBannerKey = config.getQuickBannerPhoneKey();
        }

        if (config.isQuickBannerEnabled()) {
            // A new request starts when idle, or when the running load uses a different ad unit.
            // Calling again with the same key while loading does nothing.
            if (b != null && (!loading || b.getAdUnitId() == null || !b.getAdUnitId().equals(quickBannerKey))) {
                if (Log.isLoggable("Advertiser", Log.DEBUG))
                    Log.d("Advertiser", "QuickBannerView - load ad");
                // A running load is passed to b.a() before the ad unit is switched.
                if (loading) {
                    b.a();
                }
                loading = true;
                b.setAdUnitId(quickBannerKey);
                b.loadAd();

                // The timeout fires after getQuickBannerLimit() milliseconds unless
                // releaseHandler() cancels it on success, destroy or the next load.
                releaseHandler();
                handler = new Handler();
                handler.postDelayed(timeoutTask, config.getQuickBannerLimit());
            }
        } else if (listener != null) {
            // With the quick banner off in the config, the listener gets a failure with a null
            // network and a null error.
            listener.onQuickBannerFailed(null, null);
        }
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "QuickBannerView - InitAndLoad Quick banner enabled: " + config.isQuickBannerEnabled() + " MopubKey: " + quickBannerKey);
    }

    /**
     * Cleans up MoPubView and destroys any existing third-party SDK's ad view.
     */
    @Override
    public void destroy() {
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "QuickBannerView - destroy");
        releaseHandler();
        listener = null;
        super.destroy();
    }

    @Override
    protected final void e() {
        super.e();
        // Start time for the interval that a(String) logs.
        startTime = System.currentTimeMillis();
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "QuickBannerView - adLoadingStarted");
    }

    @Override
    protected final void a(MoPubErrorCode errorCode) {
        super.a(errorCode);
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "QuickBannerView - adFailed");
        // loading is cleared before the listener is told, so a later initAndLoad can request
        // again.
        loading = false;
        if (listener != null) {
            listener.onQuickBannerFailed(getFutureAdNetwork(), errorCode);
        }
    }

    @Override
    protected final void a(String responseString) {
        super.a(responseString);
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "QuickBannerView - adReady");
        loading = false;
        if (listener != null) {
            listener.onQuickBannerReady();
        }
        // The timeout is cancelled after success, so it cannot report a failure for a loaded ad.
        releaseHandler();

        AdNetwork network = AdNetwork.MOPUB;
        if (responseString != null) {
            final String className = responseString.substring(responseString.lastIndexOf(".") + 1);
            network = AdNetwork.fromBannerClassName(className);
        }

        // Floored to quarter seconds: 900 ms gives 900/250 = 3, then 0.75.
        final String intervalString = String.valueOf(Math.round((System.currentTimeMillis() - startTime) / 250) / 4f);

        Map<String, String> params = new HashMap<>();
        params.put("country", OptimizerConfig.getInstance().getLocale());
        params.put("interval", intervalString);
        params.put("network", network.key);

        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "Quick Banner attempt success(" + network.key + ") Delay: " + intervalString + " Country: " + OptimizerConfig.getInstance().getLocale());
        // The event depends on the listener's setting, and no event is sent when there is no
        // listener.
        if (listener != null && listener.isEventsEnabled()) {
            FlurryEventLogger.logEvent("ADS_Quick_Banner_Loading_Time", params);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams lp) {
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "QuickBannerView - addView");
        // Views passed through this overload are not attached here. Each one goes to the listener,
        // or is dropped when there is none.
        if (listener != null) {
            listener.quickAdViewReady(child, lp);
        }
    }


    private void releaseHandler() {
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "QuickBannerView - releaseHandler");
        if (handler != null) {
            // Removing the pending timeoutTask and dropping the handler leaves no timeout armed;
            // the next initAndLoad creates a new one.
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (Log.isLoggable("Advertiser", Log.DEBUG))
                Log.d("Advertiser", "QuickBannerView - time is over");
            // A timeout reports QUICK_BANNER_TIMEOUT but leaves loading true.
            if (listener != null) {
                listener.onQuickBannerFailed(getFutureAdNetwork(), MoPubErrorCode.QUICK_BANNER_TIMEOUT);
            }
        }
    };
}
