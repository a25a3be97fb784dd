package com.velnenor.home.desktop;

import android.content.Context;

/**
 * Desktop settings in the automatic mode, where the desktop arranges its items itself.
 */
public class AutomaticDesktopPreferenceManager extends DesktopPreferenceManager {

    public AutomaticDesktopPreferenceManager(Context context) {
        super(context);
    }

    /**
     * The automatic desktop always arranges its items, so there is nothing to choose.
     */
    @Override
    public boolean allowAutoPackingOfItems() {
        return false;
    }

    /**
     * The automatic mode is in use, so the way back to the manual mode is offered.
     */
    @Override
    public boolean allowHomeModeMenuSetting() {
        return true;
    }
}
