package com.velnenor.home.desktop;

/**
 * The model of the desktop in one mode, automatic or manual.
 */
public class DesktopModel {

    private final boolean mIsAutomatic;

    private boolean mActive;

    /**
     * @param isAutomatic whether this is the model of the automatic desktop mode.
     */
    public DesktopModel(boolean isAutomatic) {
        mIsAutomatic = isAutomatic;
    }

    /**
     * Gets the model ready for the desktop mode that is about to become active: it becomes the
     * active model when that mode is its own.
     *
     * @param isAutomatic whether the automatic mode is about to become active.
     */
    public void prepareToActivateModel(boolean isAutomatic) {
        mActive = isAutomatic == mIsAutomatic;
    }

    public boolean isActive() {
        return mActive;
    }
}
