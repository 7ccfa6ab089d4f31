package com.mopub.nativeads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.base.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Hosts one native ad at a time inside this layout. When auto refresh is on, a new request is
 * posted refreshInterval after an impression or a failed load.
 */
public class OptimizedMoPubNativeAd extends FrameLayout
        implements MoPubNative.MoPubNativeNetworkListener, NativeAd.MoPubNativeEventListener {


  private MoPubNative mopubNative;
  private NativeAd nativeAd;
  private View adView;
  private Handler handler;
  private Runnable refreshRunnable;
  private NativeAdListener listener;

  private boolean autoRefreshEnabled;


  /**
   * Default refresh interval
   */
  public static final long DEFAULT_REFRESH_INTERVAL = 15 * 1000L;

  private long refreshInterval = DEFAULT_REFRESH_INTERVAL;

  /**
   * Ad type codes 0 to 5 pick the layout in loadAd. Both default to 3, the big tablet layout,
   * which matches the XML attribute default in readStyledAttributes.
   */
  private int phoneNativeAdType = 3;
  private int tabletNativeAdType = 3;


  public OptimizedMoPubNativeAd(Context context) {
    super(context);

    setUpRefreshHandler();
  }

  public OptimizedMoPubNativeAd(Context context, AttributeSet attrs) {
    super(context, attrs);

    readStyledAttributes(context, attrs);

    setUpRefreshHandler();
  }

  public OptimizedMoPubNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    readStyledAttributes(context, attrs);

    setUpRefreshHandler();
  }

  public MoPubNative getMoPubNative() {
    return mopubNative;
  }


  /**
   * Sets the native ad type for phone
   *
   * @param phoneNativeAdType native ad type for phone
   */
  public void setPhoneNativeAdType(int phoneNativeAdType) {
    this.phoneNativeAdType = phoneNativeAdType;
  }

  /**
   * Sets the native ad type for tablet
   *
   * @param tabletNativeAdType native ad type for tablet
   */
  public void setTabletNativeAdType(int tabletNativeAdType) {
    this.tabletNativeAdType = tabletNativeAdType;
  }

  /**
   * Sets the Refresh interval in millis
   *
   * @param interval refresh interval in millis
   */
  public void setRefreshInterval(long interval) {
    // Zero or negative values fall back to 15000 ms, so a refresh is never posted with no delay.
    this.refreshInterval = interval <= 0 ? DEFAULT_REFRESH_INTERVAL : interval;
  }

  /**
   * Enables auto refresh
   *
   * @param autoRefreshEnabled flag that indicates whether we need to enable auto refresh
   */
  public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
    this.autoRefreshEnabled = autoRefreshEnabled;

    if (autoRefreshEnabled) {
      scheduleNextRefresh();
    } else {
      cancelRefresh();
    }
  }

  /**
   * The pending refresh is cancelled before MoPubNative is destroyed. The event listener is
   * detached before the ad is destroyed, so no later callback reaches this view.
   */
  public void destroy() {
    cancelRefresh();
    if (mopubNative != null) {
      mopubNative.destroy();
    }

    if (nativeAd != null) {
      nativeAd.setMoPubNativeEventListener(null);
      nativeAd.destroy();
    }

    if (adView != null) {
      adView = null;
    }
  }

  /**
   * Each call builds a new MoPubNative. The phone or tablet code is chosen by R.bool.is_tablet.
   * Renderers are registered in this order: AdMob install, AdMob content, Flurry, then the static
   * MoPub renderer.
   */
  public void loadAd(String unitId) {

    // The previous loader is destroyed, so it no longer reports to this view.
    if (mopubNative != null) {
      mopubNative.destroy();
    }
    //Create native ad
    mopubNative = new MoPubNative(getContext(), unitId, this);


    // Initialize a new ViewBinder instance
    int adType = getContext().getResources().getBoolean(R.bool.is_tablet) ? tabletNativeAdType : phoneNativeAdType;

    // Any code outside 0 to 5 keeps this phone big layout.
    int layout = R.layout.phone_item_big_ad;
    switch (adType) {
      case 0:
        layout = R.layout.phone_item_big_ad;
        break;
      case 1:
        layout = R.layout.phone_item_small_ad;
        break;
      case 2:
        layout = R.layout.phone_item_smallest_ad;
        break;
      case 3:
        layout = R.layout.tablet_item_big_ad;
        break;
      case 4:
        layout = R.layout.tablet_item_small_ad;
        break;
      case 5:
        layout = R.layout.tablet_item_smallest_ad;
        break;
    }

    final ViewBinder viewBinder = new ViewBinder.Builder(layout)
            .titleId(R.id.native_title)
            .mainImageId(R.id.native_main_image)
            .iconImageId(R.id.native_icon_image)
            .textId(R.id.native_text)
            .callToActionId(R.id.native_cta)
            .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
            .addExtra("star_rating_extra", R.id.native_rating)
            .addExtra("promo_text_extra", R.id.native_promo)
            .build();

    // Optional renderers are looked up by name, so this class needs no compile-time dependency on
    // them. If a class or constructor is absent, the error is logged and that renderer is skipped.
    try {
      Class<?> adMobRendererClass = Class.forName("com.mopub.nativeads.AdMobInstallMopubRenderer");
      Constructor<?> adMobRendererConstructor = adMobRendererClass.getConstructor(ViewBinder.class);
      MoPubAdRenderer adMobInstallMopubRenderer = (MoPubAdRenderer) adMobRendererConstructor.newInstance(viewBinder);
      mopubNative.registerAdRenderer(adMobInstallMopubRenderer);
    } catch (Exception e) {
      Log.e("Advertiser", e.getMessage(), e);
    }

    try {
      Class<?> adMobRendererClass = Class.forName("com.mopub.nativeads.AdMobContentMopubRenderer");
      Constructor<?> adMobRendererConstructor = adMobRendererClass.getConstructor(ViewBinder.class);
      MoPubAdRenderer adMobContentMopubRenderer = (MoPubAdRenderer) adMobRendererConstructor.newInstance(viewBinder);
      mopubNative.registerAdRenderer(adMobContentMopubRenderer);
    } catch (Exception e) {
      Log.e("Advertiser", e.getMessage(), e);
    }

    // The Flurry binder wraps the shared ViewBinder and adds the video view id. Its renderer's
    // constructor takes a FlurryViewBinder, which is also resolved by name.
    try {
      Class<?> flurryViewBinderBuilderClass = Class.forName("com.mopub.nativeads.FlurryViewBinder$Builder");
      Constructor<?> builderConstructor = flurryViewBinderBuilderClass.getConstructor(ViewBinder.class);
      Object builder = builderConstructor.newInstance(viewBinder);
      Method videoViewId = flurryViewBinderBuilderClass.getMethod("videoViewId", int.class);
      videoViewId.invoke(builder, R.id.ad_video);

      Method build = flurryViewBinderBuilderClass.getMethod("build");
      Object flurryViewBinder = build.invoke(builder);

      Class<?> flurryViewBinderClass = Class.forName("com.mopub.nativeads.FlurryViewBinder");

      Class<?> flurryNativeAdRendererClass = Class.forName("com.mopub.nativeads.FlurryNativeAdRenderer");
      Constructor<?> constructor = flurryNativeAdRendererClass.getConstructor(flurryViewBinderClass);
      MoPubAdRenderer flurryNativeAdRenderer = (MoPubAdRenderer) constructor.newInstance(flurryViewBinder);
      mopubNative.registerAdRenderer(flurryNativeAdRenderer);
    } catch (Exception e) {
      Log.e("Advertiser", e.getMessage(), e);
    }

    // The static renderer is registered outside any try block, so at least one renderer exists
    // even if every reflective lookup fails.
    MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);


    //Register ad renderer
    mopubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
    // The request is made only after all renderers are registered.
    mopubNative.makeRequest();
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);

    // Each time the view becomes visible after loadAd, a fresh request is made. In every other
    // case, including before loadAd, any pending refresh is dropped.
    if (mopubNative != null && visibility == View.VISIBLE) {
      mopubNative.makeRequest();
    } else {
      cancelRefresh();
    }
  }

  @Override
  public void onNativeLoad(NativeAd nativeAd) {
    if (Log.isLoggable("Advertiser", Log.DEBUG)) {
      Log.d("Advertiser", "NativeAd - onNativeLoad");
    }

    TypedValue typedValue = new TypedValue();
    // resourceId stays 0 when the theme does not define ao_native_theme, and the default native
    // theme is used then.
    getContext().getTheme().resolveAttribute(R.attr.ao_native_theme, typedValue, true);
    int styleId = typedValue.resourceId;

    ContextThemeWrapper contextWrapper = (styleId == 0) ? new ContextThemeWrapper(getContext(), R.style.AONativeAdDefaultTheme) :
            new ContextThemeWrapper(getContext(), styleId);

    // The ad shown before is detached and destroyed, as in destroy().
    if (this.nativeAd != null) {
      this.nativeAd.setMoPubNativeEventListener(null);
      this.nativeAd.destroy();
    }
    this.nativeAd = nativeAd;

    // Only one ad view is kept. The previous one is removed before the new one is inflated.
    if (adView != null) {
      removeView(adView);
    }

    // The steps run in order: inflate the view with the themed context, prepare it, render the ad
    // data into it, and then listen for impression and click events.
    adView = this.nativeAd.getMoPubAdRenderer().createAdView(contextWrapper, this);
    this.nativeAd.prepare(adView);
    this.nativeAd.renderAdView(adView);
    this.nativeAd.setMoPubNativeEventListener(this);

    addView(adView);

    if (listener != null) {
      listener.onNativeLoad(nativeAd, getAdNetwork());
    }
  }

  @Override
  public void onNativeFail(NativeErrorCode nativeErrorCode) {
    if (Log.isLoggable("Advertiser", Log.WARN)) {
      Log.w("Advertiser", "NativeAd - onNativeFail " + nativeErrorCode);
    }

    if (listener != null) {
      listener.onNativeFail(nativeErrorCode);
    }

    // A retry is posted only if auto refresh is enabled; scheduleNextRefresh checks the flag.
    scheduleNextRefresh();
  }

  @Override
  public void onImpression(View view) {
    if (Log.isLoggable("Advertiser", Log.DEBUG)) {
      Log.d("Advertiser", "NativeAd - onImpression");
    }

    if (listener != null) {
      listener.onImpression(view, getAdNetwork());
    }

    // The refresh timer starts at the impression, not at load, so an ad is replaced
    // refreshInterval after it was shown.
    scheduleNextRefresh();
  }

  @Override
  public void onClick(View view) {
    if (Log.isLoggable("Advertiser", Log.DEBUG)) {
      Log.d("Advertiser", "NativeAd - onClick");
    }

    if (listener != null) {
      listener.onClick(view, getAdNetwork());
    }
  }

  /**
   * Sets native ad event listeners
   *
   * @param listener the listener for native ad events
   */
  public void setNativeAdListener(NativeAdListener listener) {
    this.listener = listener;
  }


  public AdNetwork getAdNetwork() {
    // This needs adView, so it is valid only after onNativeLoad. A view with no tag counts as
    // MOPUB.
    AdNetwork tag = (AdNetwork) adView.getTag();
    return tag == null ? AdNetwork.MOPUB : tag;
  }


  /**
   * Set up refresh runnable
   */
  private void setUpRefreshHandler() {
    // The Handler binds to the looper of the thread that constructs the view, so refreshes run on
    // that thread.
    handler = new Handler();
    refreshRunnable = new Runnable() {
      @Override
      public void run() {
        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
          Log.d("Advertiser", "NativeAd - Refresh!");
        }
        // Before loadAd there is nothing to refresh.
        if (mopubNative != null) {
          mopubNative.makeRequest();
        }
      }
    };
  }

  /**
   * Schedules the next refresh if auto refresh mode is enabled
   */
  private void scheduleNextRefresh() {

    if (Log.isLoggable("Advertiser", Log.DEBUG)) {
      Log.d("Advertiser", "NativeAd - scheduleNextRefresh");
    }

    //Remove any scheduled refresh request
    handler.removeCallbacks(refreshRunnable);

    //Schedule next refresh if auto refresh is enabled
    if (autoRefreshEnabled) {
      // The earlier removeCallbacks leaves at most one refresh pending at a time.
      handler.postDelayed(refreshRunnable, refreshInterval);
    }

  }

  /**
   * Stops refresh requests
   */
  private void cancelRefresh() {
    if (Log.isLoggable("Advertiser", Log.DEBUG)) {
      Log.d("Advertiser", "NativeAd - cancelRefresh");
    }

    handler.removeCallbacks(refreshRunnable);
  }

  private void readStyledAttributes(Context context, AttributeSet attrs) {
    TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.OptimizedMoPubNativeAd);
    phoneNativeAdType = attributesArray.getInt(R.styleable.OptimizedMoPubNativeAd_ao_phone_native_ad_type, 3);
    tabletNativeAdType = attributesArray.getInt(R.styleable.OptimizedMoPubNativeAd_ao_tablet_native_ad_type, 3);

    // The TypedArray is recycled once both values are read.
    attributesArray.recycle();
  }


  /**
   * Abstract class that defines callbacks that trigger on native ad events
   */
  public static abstract class NativeAdListener {

    /**
     * Fires when the user clicked on the ad
     *
     * @param view the native ad view that was clicked
     */
    public void onClick(View view, AdNetwork adNetwork) {
    }

    /**
     * Fires when a impression has occurred on the ad
     *
     * @param view the native ad view that had an impression
     */
    public void onImpression(View view, AdNetwork adNetwork) {
    }

    /**
     * Fires when a native ad fails to load
     *
     * @param nativeErrorCode code that represents the failure
     */
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
    }

    /**
     * Fires when a native ad is loaded
     *
     * @param nativeAd the loaded native ad
     */
    public void onNativeLoad(NativeAd nativeAd, AdNetwork adNetwork) {
    }
  }
}
