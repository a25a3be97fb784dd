package com.velnenor.home.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.xperiaconcept.home.R;

/**
 * Class for accessing the shared preferences regarding Home preferences
 */
public final class HomeSettingsPreferenceManager {

    /**
     * @param context The caller context
     * @return whether items should be auto arranged on the desktop
     */
    public static boolean isAutoArrangeEnabled(Context context) {
        // This key is the one behind the settings switch. When the switch is removed from the
        // screen, this reads whatever was stored earlier, or the resource default.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Use the resource bool as the hard default, not just false:
        return sharedPref.getBoolean(
                "user_settings_auto_pack_desktop_items",
                context.getResources().getBoolean(R.bool.default_auto_pack_desktop_items));
    }

    /**
     * @param context The caller context
     * @return whether to use the automatic or manual desktop mode
     */
    public static boolean isAutomaticDesktopMode(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // This key differs from the screen's "user_settings_desktop_home_screen_style". In this
        // class it is written by updateAutomaticDesktopSetting, which also stores the source.
        return sharedPref.getBoolean("user_settings_desktop_automatic_mode",
                context.getResources()
                .getBoolean(R.bool.home_automatic_desktop_mode_default_value));
    }

    /**
     * @param context The caller context
     * @return whether keyboard should be automatically shown when entering search apps
     */
    public static boolean isKeyboardShownWhenEnteringSearchApps(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(
                "user_settings_show_keyboard_when_entering_search_apps",
                context.getResources().getBoolean(
                        R.bool.enable_show_keyboard_when_entering_search_apps));
    }

    /**
     * @param context The caller context
     * @return The page transition that is currently selected in the shared preferences
     */
    public static String getCurrentPageTransition(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is the enum constant's name, so an absent value reads as "FLAT". Renaming
        // that constant changes the default string.
        return sharedPref.getString("user_settings_page_transition",
                UserSettings.PageTransition.FLAT.name());
    }

    /**
     * @param context The caller context
     * @return whether personalized results from search should be used
     */
    public static boolean usePersonalizedRecommendations(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // This shares its key with the settings switch. updateSourceForPersonalizeRecommendations
        // writes the value and its source together.
        return sharedPref.getBoolean("user_settings_personalize_recommendations",
                context.getResources().getBoolean(R.bool.search_personalize_recommendations));
    }

    /**
     * @param context The caller context
     * @return whether online search and online suggestions should be used
     */
    public static boolean isOnlineSuggestionsOn(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // This shares its key with the online recommendations switch, which is removed from the
        // screen when online suggestions are not allowed.
        return sharedPref.getBoolean("home_settings_app_recommendations",
                context.getResources()
                        .getBoolean(R.bool.default_home_enable_online_suggestions_preference));

    }

    /**
     * @param context The caller context
     * @return whether the desktop mode has been set from a non-default source or the
     *         automatic desktop mode is active
     */
    public static boolean hasAutomaticDesktopModeBeenUsed(Context context) {
        // This is true once any source other than "Default" has been stored, even after switching
        // back to manual. For example, it stays true after the dialog writes "HomeDialog". It is
        // also true while automatic mode is on, including from the resource default with nothing
        // stored.
        return !"Default".equals(getSourceForHomeMode(context))
                || isAutomaticDesktopMode(context);
    }

    /**
     * @param context The caller context
     * @return the source of the "Automatically arrange items" setting
     */
    public static String getSourceAutoArrange(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Each source key reads "Default" until an update method stores the caller's string as
        // given.
        return sharedPref.getString("user_settings_auto_pack_desktop_items_source", "Default");
    }

    /**
     * @param context The caller context
     * @return the source of the desktop mode setting
     */
    public static String getSourceForHomeMode(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("user_settings_desktop_automatic_mode_source",
                "Default");
    }

    /**
     * @param context The caller context
     * @return the source of the page transition setting
     */
    public static String getSourceForPageTransition(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("user_settings_page_transition_source",
                "Default");
    }

    /**
     * @param context The caller context
     * @return the source of the show keyboard in search apps setting
     */
    public static String getSourceForShowKeyboardInSearchApps(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(
                "user_settings_show_keyboard_when_entering_search_apps_source",
                "Default");
    }

    /**
     * @param context The caller context
     * @return the source of the personalize recommendations setting
     */
    public static String getSourceForPersonalizeRecommendations(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(
                "user_settings_personalize_recommendations_source",
                "Default");
    }

    /**
     * @param context The caller context
     * @return the source of the online search/suggestions setting
     */
    public static String getSourceForOnlineSearchOn(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("home_settings_app_recommendations_source", "Default");
    }

    /**
     * @param isAutomatic whether to use the automatic mode
     * @param source The source of this request
     * @param context The caller context
     */
    public static void updateAutomaticDesktopSetting(boolean isAutomatic, String source,
            Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The mode and its source go into one editor, so they are applied together. apply()
        // updates memory at once and writes to disk in the background.
        sharedPref.edit().putBoolean(
                "user_settings_desktop_automatic_mode",
                isAutomatic).putString(
                        "user_settings_desktop_automatic_mode_source",
                        source).apply();
    }

    /**
     * @param source The source of this request
     * @param context The caller context
     */
    public static void updateSourceForAutoPack(String source, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the source is written here; the auto pack value itself is not touched.
        sharedPref.edit().putString("user_settings_auto_pack_desktop_items_source",
                source).apply();
    }

    /**
     * @param source The source of this request
     * @param context The caller context
     */
    public static void updateSourceForPageTransition(String source, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(
                "user_settings_page_transition_source",
                source).apply();
    }

    /**
     * @param source The source of this request
     * @param context The caller context
     */
    public static void updateSourceForShowKeyboardInSearchApps(String source, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(
                "user_settings_show_keyboard_when_entering_search_apps_source",
                source).apply();
    }

    /**
     * @param source The source of this request
     * @param context The caller context
     */
    public static void updateSourceForOnlineSuggestions(String source, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString("home_settings_app_recommendations_source", source)
           .apply();
    }

    /**
     * @param personalize Whether to use personalized results from search
     * @param source The source of this request
     * @param context The caller context
     */
    public static void updateSourceForPersonalizeRecommendations(boolean personalize, String source,
            Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The value and its source are written in one edit, so readers never see one without the
        // other.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("user_settings_personalize_recommendations", personalize);
        editor.putString("user_settings_personalize_recommendations_source", source);
        editor.apply();
    }
}
