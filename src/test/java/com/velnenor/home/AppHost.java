/*
 * A Robolectric test used as a launcher rather than as a check. It finds an activity in the app's
 * manifest by the "activity" system property, builds it through setup, and lets the main looper
 * run its queued work. It then prints the class name, a finished marker and an indented dump of
 * the visible view tree. Its only assertion is that the activity exists in the manifest.
 */
package com.velnenor.home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric: launches the activity named by the system property
 * "activity" (a simple class name from the manifest, HomeActivity unless given) and prints
 * what its screen shows, its view tree with ids and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "HomeActivity");
        android.content.Context context = RuntimeEnvironment.getApplication();
        String className = null;
        for (ActivityInfo info : context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Either the full class name or a dotted suffix matches; if several activities end
            // with the name, the last one listed wins.
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                className = info.name;
            }
        }
        assertNotNull("No activity " + name + " in the manifest", className);
        Activity activity = Robolectric.buildActivity(
                Class.forName(className).asSubclass(Activity.class)).setup().get();
        // Runs the tasks posted to the main thread during start-up, so the printed tree includes
        // their effects.
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder(className + (activity.isFinishing()
                ? " (finished)" : "") + "\n");
        print(activity.getWindow().getDecorView(), "", out);
        System.out.print(out);
    }

    private static void print(View view, String indent, StringBuilder out) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry throws NotFoundException, and the raw number is
                // printed instead.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
