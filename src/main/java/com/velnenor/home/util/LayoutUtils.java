/*
 * Answers two layout questions for a Scene from the current resource configuration of its context:
 * whether text runs right to left, and whether the screen is in landscape.
 */
package com.velnenor.home.util;

import android.content.res.Configuration;
import android.view.View;

import com.velnenor.flix.components.Scene;

/**
 * Layout choices read from a scene's configuration.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    private static Configuration getConfiguration(Scene scene) {
        // The configuration is read again on each call, so the answers follow configuration
        // changes.
        return scene.getContext().getResources().getConfiguration();
    }

    public static boolean useRtlLayoutDirection(Scene scene) {
        return getConfiguration(scene).getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean useLandscapeLayout(Scene scene) {
        return getConfiguration(scene).orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
