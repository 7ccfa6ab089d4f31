/*
 * Carries what every matches call needs: the action being processed, the controller whose
 * settings, limiter and remote config the conditions read, and whether this is the first run.
 */
package com.brivirel.am3.rule;

import com.brivirel.am3.core.AdController;
import com.brivirel.am3.promo.PromoAction;

public final class ConditionContext {

    PromoAction action;
    AdController controller;
    boolean firstRun;

    public ConditionContext(PromoAction action, AdController controller, boolean firstRun) {
        this.action = action;
        this.controller = controller;
        this.firstRun = firstRun;
    }

    /**
     * Reads the app key from the controller's settings, so a null controller makes this throw
     * NullPointerException.
     */
    public final String getAppId() {
        return controller.settings.appKey;
    }

}
