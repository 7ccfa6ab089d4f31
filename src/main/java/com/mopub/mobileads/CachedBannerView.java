/*
 * Keeps two banner ad slots so that a newly fetched ad can load while the previous one stays on
 * screen. Index 0 of each array holds the displayed ad's response and adapter, and index 1 holds
 * the newest ones. a(AdResponse) stores a server response in slot 1 and starts a fresh custom
 * event adapter for it. When that ad finishes loading, a() releases the adapter in slot 0 and
 * promotes the response, so impressions and clicks are sent for the response in slot 0. Refresh,
 * invalidation and destroy release the adapters in both slots.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivirel.ads.advertiser.AdNetwork;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.factories.CustomEventBannerAdapterFactory;
import com.mopub.network.AdResponse;

public class CachedBannerView extends MoPubView {

    /**
     * Slot 0 is the response of the banner on screen and slot 1 is the most recent response from
     * the server; a() copies slot 1 into slot 0.
     */
    protected AdResponse[] responses = new AdResponse[2];
    /**
     * Adapters follow the same slot order as responses, and each non-null entry is released
     * through b() before it is dropped or replaced.
     */
    private CustomEventBannerAdapter[] adapters = new CustomEventBannerAdapter[2];

    public CachedBannerView(Context context) {
        super(context);
    }

    public CachedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdNetwork getAdNetwork() {
        // Resolves the network of the displayed banner from the simple class name of the custom
        // event in slot 0.
        return AdNetwork.fromBannerClassName(getSimpleClassName(responses[0].getCustomEventClassName()));
    }

    public AdNetwork getFutureAdNetwork() {
        // Slot 1 is empty until a response arrives, and null is then passed on to
        // fromBannerClassName.
        final String futureClassName = responses[1] != null ? getSimpleClassName(responses[1].getCustomEventClassName()) : null;
        return AdNetwork.fromBannerClassName(futureClassName);
    }

    private static String getSimpleClassName(String className) {
        // Keeps the part after the last dot, so "a.b.FooBanner" gives "FooBanner". With no dot,
        // lastIndexOf returns -1, so the whole name is kept.
        return className.substring(className.lastIndexOf(".") + 1);
    }

    /**
     * Called when the MoPub Server returns an ad.
     */
    @Override
    protected final void a(AdResponse response) {
        // The adapter is built from b's broadcast identifier and ad report, so the response is
        // ignored while b is null.
        if (b != null) {
            // Process third party SDK ad
            if (TextUtils.isEmpty(response.getCustomEventClassName())) {
                MoPubLog.d("Couldn't invoke custom event because the server did not specify one.");
                b(MoPubErrorCode.ADAPTER_NOT_FOUND);
                return;
            } else {
                responses[1] = response;
                MoPubLog.d("Loading custom event adapter.");

                // If slot 0 is empty, the previous pending adapter moves there so it is not lost
                // when slot 1 is overwritten. Otherwise the previous pending adapter is released
                // first.
                if (adapters[0] == null) {
                    adapters[0] = adapters[1];
                } else if (adapters[1] != null) {
                    adapters[1].b();
                }

                adapters[1] = CustomEventBannerAdapterFactory.create(this,
                        response.getCustomEventClassName(),
                        response.getServerExtras(),
                        b.getBroadcastIdentifier(),
                        b.getAdReport());

                // The new adapter is started only after it is stored, so getAdResponse and
                // getFutureAdNetwork already refer to its response.
                adapters[1].a();
            }
        }
    }

    @Override
    protected void a() {
        // A newly loaded ad replaces the one on screen: the slot 0 adapter is released and the
        // pending response becomes the displayed one before the base class handles the event.
        if (adapters[0] != null) {
            adapters[0].b();
            adapters[0] = null;
        }
        responses[0] = responses[1];
        super.a();
    }

    @Override
    protected final void b() {
        MoPubLog.d("Tracking impression for native adapter.");
        // Impressions go to the displayed response in slot 0, and nothing is sent while no ad is
        // displayed.
        if (b != null && responses[0] != null) {
            b.a(responses[0].getImpressionTrackingUrl());
        }
    }

    @Override
    public AdResponse getAdResponse() {
        // Returns the pending response in slot 1, not the displayed one.
        return responses[1];
    }

    @Override
    protected final void c() {
        if (b != null && responses[0] != null) {
            b.a(responses[0].getClickTrackingUrl(), responses[0].getCustomEventClassName());
            f();
        }
    }

    @Override
    public void forceRefresh() {
        super.forceRefresh();

        // Both slots are emptied after the base refresh, so no adapter outlives the reset.
        for (int i = 0; i < adapters.length; i++) {
            if (adapters[i] != null) {
                adapters[i].b();
                adapters[i] = null;
            }
        }
    }

    @Override
    public void invalidateBannerAdapter() {
        super.invalidateBannerAdapter();

        for (int i = 0; i < adapters.length; i++) {
            if (adapters[i] != null) {
                adapters[i].b();
                adapters[i] = null;
            }
        }
    }

    /**
     * Cleans up MoPubView and destroys any existing third-party SDK's ad view.
     */
    @Override
    public void destroy() {
        // Adapters are released and the listener is cleared before the base teardown runs.
        for (int i = 0; i < adapters.length; i++) {
            if (adapters[i] != null) {
                adapters[i].b();
                adapters[i] = null;
            }
        }

        setBannerAdListener(null);

        super.destroy();
    }

}
