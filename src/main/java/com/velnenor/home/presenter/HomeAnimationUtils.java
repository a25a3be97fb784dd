/*
 * Hands out decelerate and accelerate interpolators, with a new instance on each call, for the
 * home screen's animations.
 */
package com.velnenor.home.presenter;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolators shared by the home screen's animations.
 */
public final class HomeAnimationUtils {

    /**
     * Only static helpers, so there is no instance.
     */
    private HomeAnimationUtils() {
    }

    public static Interpolator getDecelerateInterpolator() {
        return new DecelerateInterpolator();
    }

    public static Interpolator getAccelerateInterpolator() {
        return new AccelerateInterpolator();
    }
}
