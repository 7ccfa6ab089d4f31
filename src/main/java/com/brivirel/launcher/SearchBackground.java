/*
 * Controls the visibility and alpha of one backdrop view: shown at full opacity, hidden, or faded
 * between two alphas.
 */
package com.brivirel.launcher;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The dimmed backdrop behind the search overlay.
 */
public final class SearchBackground {

    private final View view;

    public SearchBackground(View view) {
        this.view = view;
    }

    public void animateAlpha(float from, float to, int duration) {
        // The view is made visible first, so that a fade-in from the invisible state can be seen.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, View.ALPHA, from, to).setDuration(duration).start();
    }

    /** The overlay is gone: so is the backdrop. */
    public void onHidden() {
        view.setVisibility(View.INVISIBLE);
    }

    public void onShown() {
        // Alpha is reset because an earlier fade may have left it below 1.
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }
}
