/*
 * Extends the two-slot banner with timing and failure events, click de-duplication and a quick
 * banner shown while the main ad loads. loadAd and later load starts set a timer in loadStartTime,
 * and a(String) turns the elapsed time into an event; firstBannerPending tags the first result
 * after loadAd separately. loadQuickBanner creates a QuickBannerView on demand after loadAd, a
 * visible refresh or a loaded optimizer config. The quick banner reports back through the
 * QuickBannerListener methods, and its ad view is moved into this view. When the main banner
 * loads, a() destroys the quick banner, and events are sent only while eventsEnabled is true.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.base.FlurryEventLogger;
import com.brivirel.ads.advertiser.base.OptimizerConfigReceiver;
import com.mopub.optimizer.OptimizerConfig;

import java.util.HashMap;
import java.util.Map;

public class OptimizedBannerView extends CachedBannerView implements OptimizerConfigReceiver.OnConfigLoadedListener, QuickBannerView.QuickBannerListener {
    /**
     * True from loadAd until a success is logged while events are on. It picks which event name a
     * load time is sent under and stops e() from restarting the timer.
     */
    private boolean firstBannerPending;
    /**
     * Set by the first click and cleared by a(), so at most one click per loaded ad reaches
     * super.f().
     */
    private boolean bannerClicked;
    private QuickBannerView quickBanner;
    private boolean quickBannerEnabled = true;
    private boolean eventsEnabled = true;
    /**
     * Epoch milliseconds when the current load began. 0 means no timing is pending, so a(String)
     * logs at most once per start.
     */
    private long loadStartTime;
    private OptimizerConfigReceiver configReceiver;

    public OptimizedBannerView(Context context) {
        this(context, null);
    }

    public OptimizedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Prints the setprop hint only while INFO logging for the tag is off.
        if (!Log.isLoggable("Advertiser", Log.INFO)) {
            Log.i("Advertiser", "To enable debug logging on a device run:\n" +
                    "adb shell setprop log.tag.Advertiser VERBOSE");
        }
    }

    public void enableEventsLogging(boolean flag) {
        this.eventsEnabled = flag;
    }

    public void enableQuickBanner(boolean flag) {
        this.quickBannerEnabled = flag;
    }

    @Override
    public void loadOptimizingConfig(String key) {
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "Start loading optimizer config");
        // The receiver is kept so that destroy() can unregister it. Its registered flag records
        // that it was added to the local broadcast manager.
        this.configReceiver = new OptimizerConfigReceiver();
        OptimizerConfigReceiver receiver = this.configReceiver;
        Context context = getContext();
        receiver.listener = this;
        IntentFilter filter = new IntentFilter("com.brivirel.ads.advertiser.base.OPTIMIZER_CONFIG_LOADED_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        receiver.registered = true;

        super.loadOptimizingConfig(key);
    }

    @Override
    public void onConfigLoaded(long duration) {
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "Optimizer config loaded");
        if (eventsEnabled) {
            Map<String, String> params = new HashMap<>();
            // duration / 250 is integer division, so the value is floored to quarter seconds
            // before /4f. For example, 1730 ms gives 6, then 1.5.
            params.put("loadingDuration", String.valueOf(Math.round(duration / 250) / 4f));
            FlurryEventLogger.logEvent("ADS_Optimizer_Config_Loading_Time", params);
        }

        loadQuickBanner();
    }

    @Override
    public void forceRefresh() {
        // Hidden views skip the refresh, including the quick banner reload.
        if (isShown()) {
            super.forceRefresh();
            loadQuickBanner();
        }
    }

    @Override
    public void loadAd() {
        super.loadAd();

        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "Start loading first banner");
        // Marks the next success as the first banner and starts the timer, which e() leaves alone
        // while this flag is set.
        firstBannerPending = true;
        loadStartTime = System.currentTimeMillis();

        loadQuickBanner();
    }

    @Override
    public void invalidateBannerAdapter() {
        super.invalidateBannerAdapter();
        if (quickBanner != null)
            quickBanner.invalidateBannerAdapter();
    }

    /**
     * Cleans up MoPubView and destroys any existing third-party SDK's ad view.
     */
    @Override
    public void destroy() {
        if (configReceiver != null && getContext() != null) {
            OptimizerConfigReceiver receiver = this.configReceiver;
            Context context = getContext();
            if (receiver.registered) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
            receiver.listener = null;
            receiver.registered = false;
        }
        if (quickBanner != null) {
            quickBanner.destroy();
        }
        super.destroy();
    }

    @Override
    protected final void e() {
        super.e();
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "Start loading banner");
        // During the first load the loadAd timestamp is kept, so the first delay counts everything
        // since loadAd.
        if (!firstBannerPending) {
            loadStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected final void a(String responseString) {
        super.a(responseString);
        // Only the first success after a timer start is measured, because loadStartTime is reset
        // to 0 at the end.
        if (loadStartTime > 0) {
            AdNetwork network = AdNetwork.MOPUB;
            // A null class name counts as MOPUB. Otherwise the network comes from the simple class
            // name.
            if (responseString != null) {
                final String className = responseString.substring(responseString.lastIndexOf(".") + 1);
                network = AdNetwork.fromBannerClassName(className);
            }

            // Elapsed time is floored to quarter seconds: 2600 ms gives 2600/250 = 10, and 10/4f =
            // 2.5.
            final String intervalString = String.valueOf(Math.round((System.currentTimeMillis() - loadStartTime) / 250) / 4f);

            Map<String, String> params = new HashMap<>();
            params.put("country", OptimizerConfig.getInstance().getLocale());
            params.put("interval", intervalString);
            params.put("network", network.key);

            if (Log.isLoggable("Advertiser", Log.DEBUG))
                Log.d("Advertiser", (firstBannerPending ? "First " : "") + "Banner attempt success(" + network.key + ") Delay: " + intervalString + " Country: " + OptimizerConfig.getInstance().getLocale());
            if (eventsEnabled) {
                // Only the first logged success after loadAd goes under the first-banner event.
                // While events are off, the flag stays set.
                if (firstBannerPending) {
                    firstBannerPending = false;
                    FlurryEventLogger.logEvent("ADS_First_Banner_Delay", params);
                } else {
                    FlurryEventLogger.logEvent("ADS_Banner_Loading_Time", params);
                }
            }
            loadStartTime = 0;
        }
    }

    @Override
    protected final void a() {
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "adLoaded");
        // A new main banner re-arms click handling, and the quick banner is destroyed because the
        // main ad now takes its place.
        bannerClicked = false;
        if (quickBanner != null) {
            quickBanner.destroy();
            quickBanner = null;
        }
        super.a();
    }

    @Override
    protected final void f() {
        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "onBannerClicked");
        // Repeated clicks on the same loaded ad are logged as warnings and are not passed to
        // super.f().
        if (bannerClicked) {
            if (Log.isLoggable("Advertiser", Log.WARN))
                Log.w("Advertiser", "Already Clicked! Skip");
        } else {
            bannerClicked = true;
            super.f();
        }
    }

    @Override
    protected final boolean b(MoPubErrorCode errorCode) {
        if (eventsEnabled) {
            Map<String, String> params = new HashMap<>();
            params.put("country", OptimizerConfig.getInstance().getLocale());
            params.put("error_description", errorCode.getMessage());
            params.put("error_code", String.valueOf(errorCode.getErrorCode()));
            // getFutureAdNetwork names the network of the pending response in slot 1.
            params.put("network", getFutureAdNetwork().key);
            FlurryEventLogger.logEvent("ADS_Banner_Loading_Fail", params);
        }

        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "Banner attempt failed " + errorCode + "(" + getFutureAdNetwork() + ") Country: " + OptimizerConfig.getInstance().getLocale());
        // The event is sent before delegating, and the base result is returned unchanged.
        return super.b(errorCode);
    }

    @Override
    protected final void a(MoPubErrorCode errorCode) {
        super.a(errorCode);
        if (eventsEnabled) {
            Map<String, String> params = new HashMap<>();
            params.put("country", OptimizerConfig.getInstance().getLocale());
            params.put("error_description", errorCode.getMessage());
            params.put("error_code", String.valueOf(errorCode.getErrorCode()));
            params.put("network", getFutureAdNetwork().key);
            FlurryEventLogger.logEvent("ADS_Banner_Loading_Total_Fail", params);
        }

        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "Banner totally failed " + errorCode + "(" + getFutureAdNetwork() + ") Country: " + OptimizerConfig.getInstance().getLocale());
    }

    @Override
    public void onQuickBannerReady() {
        // While b is null, a ready quick banner changes nothing here. Otherwise b gets a new start
        // time and b.b() is called.
        if (b != null) {
            b.setStartLoadingTime(System.currentTimeMillis());
            b.b();
        }
    }

    @Override
    public void onQuickBannerFailed(AdNetwork network, MoPubErrorCode error) {
        // The quick banner is dropped on every failure report, and a later loadQuickBanner creates
        // a new one.
        if (quickBanner != null) {
            quickBanner.destroy();
            quickBanner = null;
        }
        // QuickBannerView passes a null error when the config disables it, and no event is sent
        // for that case.
        if (eventsEnabled && error != null) {
            Map<String, String> params = new HashMap<>();
            params.put("country", OptimizerConfig.getInstance().getLocale());
            params.put("error_description", error.getMessage());
            params.put("error_code", String.valueOf(error.getErrorCode()));
            params.put("network", network.key);
            FlurryEventLogger.logEvent("ADS_Quick_Banner_Loading_Total_Fail", params);
        }

        if (Log.isLoggable("Advertiser", Log.DEBUG))
            Log.d("Advertiser", "Quick Banner totally failed " + error + "(" + network + ") Country: " + OptimizerConfig.getInstance().getLocale());
    }

    @Override
    public void quickAdViewReady(View view, ViewGroup.LayoutParams lp) {
        // The quick banner's ad view replaces whatever this view shows, and then the shared
        // listener is told that a banner loaded.
        removeAllViews();
        addView(view, lp);

        if (getBannerAdListener() != null) {
            getBannerAdListener().onBannerLoaded(this);
        }
    }

    @Override
    public boolean isEventsEnabled() {
        return eventsEnabled;
    }

    private void loadQuickBanner() {
        if (quickBannerEnabled) {
            if (quickBanner == null) {
                quickBanner = new QuickBannerView(getContext(), this);
                // The quick banner shares this view's listener, which is set only when the
                // instance is created.
                quickBanner.setBannerAdListener(getBannerAdListener());
            }
            // An existing quick banner is reused, and initAndLoad decides whether a new request is
            // needed.
            quickBanner.initAndLoad();
        }
    }
}
