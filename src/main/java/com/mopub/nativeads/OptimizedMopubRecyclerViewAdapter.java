/*
 * Registers native ad renderers on a MoPub recycler adapter and themes the views made for ads.
 * init(Context, int, int) picks a layout type by whether the is_tablet resource is true. It then
 * calls init(), which maps that type to a layout, binds the ad view ids into one ViewBinder, and
 * registers any AdMob renderers found by reflection, then the static MoPub renderer. The override
 * of a wraps the context in the theme named by ao_native_theme, or in a default style, before
 * handing it to the superclass.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import com.brivirel.ads.advertiser.base.R;

import java.lang.reflect.Constructor;

public class OptimizedMopubRecyclerViewAdapter extends ExtendedMoPubRecyclerAdapter {

    /**
     * Layout type from 0 to 5, read by init(). The default 3 selects tablet_item_big_ad, so
     * calling init() without the context overload uses that layout even on phones.
     */
    private int adType = 3;


    public OptimizedMopubRecyclerViewAdapter(final Activity activity, final RecyclerView.Adapter originalAdapter) {
        super(activity, originalAdapter);
    }

    public OptimizedMopubRecyclerViewAdapter(final Activity activity, final RecyclerView.Adapter originalAdapter, final MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        super(activity, originalAdapter, positioning);
    }

    public OptimizedMopubRecyclerViewAdapter(final Activity activity, final RecyclerView.Adapter originalAdapter, final MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        super(activity, originalAdapter, positioning);
    }


    /**
     * Example: with is_tablet false and phoneAdType 1, adType becomes 1 and init() binds
     * phone_item_small_ad.
     */
    public void init(Context context, int phoneAdType, int tabletAdType) {
        adType = context.getResources().getBoolean(R.bool.is_tablet) ?
                tabletAdType : phoneAdType;

        init();
    }

    public void init() {

        int layout = R.layout.phone_item_big_ad;
        // Any value outside 0 to 5 matches no case and keeps the phone_item_big_ad default.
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

        // Each AdMob renderer is loaded by class name. When its class or its ViewBinder
        // constructor is absent, the exception is logged, that renderer is skipped, and the rest
        // still register.
        try {
            Class<?> adMobRendererClass = Class.forName("com.mopub.nativeads.AdMobInstallMopubRenderer");
            Constructor<?> adMobRendererConstructor = adMobRendererClass.getConstructor(ViewBinder.class);
            MoPubAdRenderer adMobInstallMopubRenderer = (MoPubAdRenderer) adMobRendererConstructor.newInstance(viewBinder);
            registerAdRenderer(adMobInstallMopubRenderer);
        } catch (Exception e) {
            Log.e("Advertiser", e.getMessage(), e);
        }

        try {
            Class<?> adMobRendererClass = Class.forName("com.mopub.nativeads.AdMobContentMopubRenderer");
            Constructor<?> adMobRendererConstructor = adMobRendererClass.getConstructor(ViewBinder.class);
            MoPubAdRenderer adMobContentMopubRenderer = (MoPubAdRenderer) adMobRendererConstructor.newInstance(viewBinder);
            registerAdRenderer(adMobContentMopubRenderer);
        } catch (Exception e) {
            Log.e("Advertiser", e.getMessage(), e);
        }

        // Registered on every init() call, whatever the reflective steps above did.
        final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);


        //Register ad renderer
        registerAdRenderer(moPubStaticNativeAdRenderer);
    }

    @Override
    protected final RecyclerView.ViewHolder a(final Context context, final MoPubAdRenderer moPubNativeAdRenderer, final ViewGroup viewGroup) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ao_native_theme, typedValue, true);
        // resourceId stays 0 when ao_native_theme resolves to no resource, and that selects
        // AONativeAdDefaultTheme.
        int styleId = typedValue.resourceId;

        ContextThemeWrapper contextWrapper = (styleId == 0) ? new ContextThemeWrapper(context, R.style.AONativeAdDefaultTheme) :
                new ContextThemeWrapper(context, styleId);
        return super.a(contextWrapper, moPubNativeAdRenderer, viewGroup);
    }

}
