package com.velnenor.home.settings;

/**
 * The user's settings, as the search screen passes them to its rows.
 */
public class UserSettings {

    /**
     * How the desktop pages turn; stored by name under user_settings_page_transition.
     */
    public enum PageTransition {
        FLAT, CUBE, ZOOM
    }
}
