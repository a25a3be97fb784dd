package com.velnenor.home.desktop;

import android.content.Context;

import com.velnenor.home.settings.HomeSettingsPreferenceManager;

/**
 * Desktop settings in the manual mode, where the user places the desktop items.
 */
public class ManualDesktopPreferenceManager extends DesktopPreferenceManager {

    public ManualDesktopPreferenceManager(Context context) {
        super(context);
    }

    @Override
    public boolean allowAutoPackingOfItems() {
        return true;
    }

    /**
     * The mode setting is offered once the automatic mode has been used or chosen.
     */
    @Override
    public boolean allowHomeModeMenuSetting() {
        return HomeSettingsPreferenceManager.hasAutomaticDesktopModeBeenUsed(mContext);
    }
}
