/*
 * Builds its settings screen in code: one list preference whose labels and stored values are both
 * the names of the UserSettings.PageTransition constants, with FLAT as the default. Each accepted
 * change also calls HomeSettingsPreferenceManager.updateSourceForPageTransition with the source
 * "Settings".
 */
package com.velnenor.home.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.xperiaconcept.home.R;

/**
 * Lets the user pick the page transition, stored by its name under
 * user_settings_page_transition.
 */
public class PageTransitionPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSettings.PageTransition[] transitions = UserSettings.PageTransition.values();
        // The constant names serve as both labels and stored values, so renaming a constant
        // changes what is saved, and a value stored under the old name no longer matches any
        // entry.
        String[] names = new String[transitions.length];
        for (int i = 0; i < transitions.length; i++) {
            names[i] = transitions[i].name();
        }
        ListPreference list = new ListPreference(this);
        list.setKey("user_settings_page_transition");
        list.setTitle(R.string.page_transition_title);
        list.setEntries(names);
        list.setEntryValues(names);
        list.setDefaultValue(UserSettings.PageTransition.FLAT.name());
        // "%s" makes the ListPreference show the currently chosen entry as its summary.
        list.setSummary("%s");
        list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                HomeSettingsPreferenceManager.updateSourceForPageTransition("Settings",
                        getApplicationContext());
                // Returning true lets the new value be stored.
                return true;
            }
        });
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        screen.addPreference(list);
        setPreferenceScreen(screen);
    }
}
