package com.velnenor.home.desktop;

import android.content.Context;

import com.xperiaconcept.home.R;

/**
 * Tells which desktop settings the current desktop mode allows.
 */
public abstract class DesktopPreferenceManager {

    protected final Context mContext;

    protected DesktopPreferenceManager(Context context) {
        mContext = context;
    }

    /**
     * @return whether the user may choose to have the desktop items packed automatically.
     */
    public abstract boolean allowAutoPackingOfItems();

    /**
     * @return whether the home screen style (desktop mode) setting is offered.
     */
    public abstract boolean allowHomeModeMenuSetting();

    /**
     * @param context The caller context
     * @return whether this device offers online search suggestions at all.
     */
    public static boolean allowOnlineSearchSuggestions(Context context) {
        return context.getResources().getBoolean(R.bool.allow_online_search_suggestions);
    }
}
