package com.brivirel.am3.rule;

import com.brivirel.am3.core.AdController;
import com.brivirel.am3.promo.PromoAction;

/**
 * Inputs shared by all conditions in one evaluation: the action whose key selects event records,
 * the controller with limiter and remote config, and the first-run flag.
 */
public final class ConditionContext {

    PromoAction store;
    AdController appState;
    boolean firstRun;

    public ConditionContext(PromoAction store, AdController appState, boolean firstRun) {
        this.store = store;
        this.appState = appState;
        this.firstRun = firstRun;
    }

    /**
     * App id scoping database records and preferences.
     */
    public final String getAppId() {
        return appState.settings.appKey;
    }

}
