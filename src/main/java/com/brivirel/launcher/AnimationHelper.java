/*
 * A thin wrapper over ObjectAnimator.ofPropertyValuesHolder that builds, but does not start, one
 * animator changing every given property of the view together.
 */
package com.brivirel.launcher;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class AnimationHelper {

    private AnimationHelper() {
    }

    public static ObjectAnimator createFadeScale(View view, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(view, values);
    }
}
