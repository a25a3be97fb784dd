package com.velnenor.home.data;

import android.content.ComponentName;
import android.content.Intent;

/**
 * An app on the home screen, known by the activity that launches it.
 */
public class Item {

    private final ComponentName mComponentName;

    public Item(ComponentName componentName) {
        mComponentName = componentName;
    }

    /**
     * @return the intent that launches this item's app.
     */
    public Intent getLaunchIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(mComponentName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
