/*
 * Animator listener that, when its animation ends, focuses the given SearchLayout's search field
 * and asks that layout's input method manager to show the soft keyboard for it.
 */
package com.brivirel.launcher.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class KeyboardShowListener extends AnimatorListenerAdapter {

    final SearchLayout layout;

    public KeyboardShowListener(SearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        layout.searchField.requestFocus();
        layout.inputMethodManager.showSoftInput(layout.searchField, 0);
    }
}
