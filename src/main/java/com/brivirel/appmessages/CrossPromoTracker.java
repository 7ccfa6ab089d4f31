/*
 * Logs a cross-promotion click as one FlurryAgent event whose parameters are the promo id and the
 * source's enum name, such as APPMESSAGES.
 */
package com.brivirel.appmessages;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a click on a cross-promotion to analytics.
 */
public final class CrossPromoTracker {

    private CrossPromoTracker() {
    }

    public static void trackClick(String promoId, PromoSource source) {
        Map<String, String> params = new HashMap<>();
        params.put("promo_id", promoId);
        params.put("source", source.name());
        FlurryAgent.logEvent("cross_promo_click", params);
    }
}
