/*
 * Builds the Home settings screen and reacts to the user's choices there. The activity hosts one
 * preference fragment that loads the screen from XML and prunes entries that do not apply: on
 * portrait-only devices, in the current desktop mode, or when online suggestions are not allowed.
 * It then drops categories left empty. While resumed, the fragment listens to shared-preference
 * changes to refresh summaries. When the personalize switch turns on, it reads a stored privacy
 * flag off the main thread and then opens location consent or shows a disclaimer, whose answer
 * comes back through onDialogButtonClicked. A real home-style change prepares the desktop models,
 * writes the new mode and closes the activity, and a successful icon-pack pick also closes it.
 */
package com.velnenor.home.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.velnenor.home.DialogFactory;
import com.velnenor.home.HomeApplication;
import com.velnenor.home.HomeDialogFragment;
import com.velnenor.home.desktop.AutomaticDesktopPreferenceManager;
import com.velnenor.home.desktop.DesktopModel;
import com.velnenor.home.desktop.DesktopPreferenceManager;
import com.velnenor.home.desktop.ManualDesktopPreferenceManager;
import com.velnenor.home.iconpacks.IconPacksActivity;
import com.velnenor.home.permissions.ConfirmationDialog;
import com.velnenor.home.permissions.LocationConsentActivity;
import com.velnenor.home.search.SearchActivity;
import com.velnenor.home.statistics.TrackingUtil;
import com.xperiaconcept.home.R;

import java.util.ArrayList;

/**
 * Activity which manages the preference fragment for the Home settings.
 */
public class HomeSettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is created on every onCreate, and replace swaps out whatever fragment
        // already sits in the content view.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new HomeSettingsFragment()).commit();
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // PreferenceActivity asks this before creating a fragment named in an intent, so only
        // HomeSettingsFragment is accepted and any other fragment name is refused.
        return HomeSettingsFragment.class.getName().equals(fragmentName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            // The action-bar Up button behaves like Back, and returning true marks the item as
            // handled.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Preference fragment for the Home settings.
     */
    public static class HomeSettingsFragment extends PreferenceFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener,
            HomeDialogFragment.HomeDialogFragmentEventListener {
        /**
         * Passed to ConfirmationDialog and read back from the "requestCode" entry of the dialog's
         * data bundle, so only that dialog's answer reaches onPersonalizeRequestFinished.
         */
        private static final int PERSONALIZE_REQUEST_CODE = 2;
        /**
         * Used with startActivityForResult for the icon-pack picker and matched in
         * onActivityResult.
         */
        private static final int REQUEST_CODE_ICON_PACK = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ActionBar actionBar = getActivity().getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            // The XML must be loaded first, because every removal and lookup below finds
            // preferences by key in this tree.
            addPreferencesFromResource(R.xml.home_settings);
            PreferenceScreen preferenceScreen = getPreferenceScreen();

            boolean isPortraitOnlyDevice = getResources().getBoolean(R.bool.portrait_only);
            if (isPortraitOnlyDevice) {
                removePreference(preferenceScreen, "user_settings_allow_auto_rotation");
            }
            Context context = getActivity().getApplicationContext();
            // Reads the stored desktop mode, falling back to a resource default when it was never
            // set; the chosen manager below decides whether the auto-pack and home-style entries
            // stay.
            boolean isAutomaticMode = HomeSettingsPreferenceManager.isAutomaticDesktopMode(context);
            DesktopPreferenceManager desktopPreferences;
            if (isAutomaticMode) {
                desktopPreferences = new AutomaticDesktopPreferenceManager(context);
                removePreference(preferenceScreen, "user_settings_straight_to_desktop_mode");
            } else {
                desktopPreferences = new ManualDesktopPreferenceManager(context);
            }
            if (!desktopPreferences.allowAutoPackingOfItems()) {
                removePreference(preferenceScreen, "user_settings_auto_pack_desktop_items");
            }
            if (!desktopPreferences.allowHomeModeMenuSetting()) {
                removePreference(preferenceScreen, "user_settings_desktop_home_screen_style");
            } else {
                // The summary shows which mode is active; if the key is missing, the summary is
                // simply skipped.
                Preference homeModePref = findPreference("user_settings_desktop_home_screen_style");
                if (homeModePref != null) {
                    if (isAutomaticMode) {
                        homeModePref.setSummary(R.string.home_mode_automatic_setting);
                    } else {
                        homeModePref.setSummary(R.string.home_mode_manual_setting);
                    }
                }
            }

            // When online suggestions are not allowed, both the recommendations entry and its
            // personalize switch go together.
            if (!DesktopPreferenceManager.allowOnlineSearchSuggestions(context)) {
                removePreference(preferenceScreen, "home_settings_app_recommendations");
                removePreference(preferenceScreen, "user_settings_personalize_recommendations");
            }

            enableDeveloperOptions(preferenceScreen);

            // The picker's result is handled in onActivityResult, where RESULT_OK closes the
            // settings.
            Preference pref = findPreference("user_settings_set_icon_pack");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), IconPacksActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ICON_PACK);
                    return true;
                }

            });
            // Walks the whole tree once so list summaries show their current entry before any
            // change events arrive.
            initSummary(preferenceScreen);

            // Runs after all removals, so a category emptied by them disappears, but only
            // categories that are direct children of the screen are checked.
            removeEmptyCategories(preferenceScreen);

            Preference pageTransitionPreference = findPreference("home_settings_page_transition");
            pageTransitionPreference.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent intent = new Intent(getActivity(),
                                    PageTransitionPreferenceActivity.class);
                            startActivity(intent);
                            return true;
                        }
            });

            addVersionString();
        }

        /**
         * Shows this package's versionName as the summary, or the platform's unknown-name string
         * when the package lookup fails.
         */
        private void addVersionString() {
            Preference versionPreference = findPreference("user_settings_about_version");

            PackageManager packageManager = getActivity().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.
                        getPackageInfo(getActivity().getApplication().getPackageName(), 0);
                if (packageInfo != null) {
                    versionPreference.setSummary(packageInfo.versionName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                versionPreference.setSummary(android.R.string.unknownName);
            }
        }

        private void enableDeveloperOptions(PreferenceScreen screen) {
        }

        /**
         * The listener is registered here and unregistered in onPause, so changes made while this
         * fragment is not resumed do not update its summaries.
         */
        @Override
        public void onResume() {
            super.onResume();
            TrackingUtil.setScreen("Settings");
            SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
            if (prefs != null) {
                prefs.registerOnSharedPreferenceChangeListener(this);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
            if (prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(this);
            }
        }

        /**
         * findPreference returns null for a key with no entry on this screen; updatePrefSummary
         * then does nothing, because the instanceof check fails on null.
         */
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
            Preference pref = findPreference(key);
            updatePrefSummary(pref);
            switch (key) {
                case "user_settings_personalize_recommendations":
                    onOnlineRecommendationsKeyChanged(key);
                    break;
                default:
                    break;
            }
        }

        /**
         * Only the personalize dialog is handled; BUTTON_POSITIVE means accept, and any other
         * button counts as a decline. A bundle without "requestCode" yields 0, which matches no
         * request.
         */
        @Override
        public void onDialogButtonClicked(int buttonType, Bundle data) {
            if (data.getInt("requestCode") == PERSONALIZE_REQUEST_CODE) {
                onPersonalizeRequestFinished(buttonType == DialogInterface.BUTTON_POSITIVE);
            }
        }

        @Override
        public void onDialogFragmentCreated(HomeDialogFragment dialogFragment) {
        }

        @Override
        public void onDialogFragmentDestroyed(HomeDialogFragment dialogFragment) {
        }

        /**
         * Declining unchecks the switch, which stores false and fires onSharedPreferenceChanged
         * again; the switch is now off, so onOnlineRecommendationsKeyChanged does nothing and no
         * second dialog appears.
         */
        private void onPersonalizeRequestFinished(boolean personalize) {
            if (personalize) {
                setPrivacyAccepted();
                startLocationActivity();
            } else {
                Preference pref = findPreference("user_settings_personalize_recommendations");
                if (pref instanceof SwitchPreference) {
                    ((SwitchPreference) pref).setChecked(false);
                }
            }
        }

        /**
         * The flag goes into SearchActivity's preferences, not the default ones; apply writes
         * asynchronously.
         */
        private void setPrivacyAccepted() {
            SharedPreferences prefs = SearchActivity.getPreferences(getActivity());
            prefs.edit().putBoolean("is_privacy_accepted", true).apply();
        }

        private void startLocationActivity() {
            Intent intent = new Intent(getActivity(), LocationConsentActivity.class);
            startActivity(intent);
        }

        /**
         * Acts only when the switch is an enabled, checked SwitchPreference; turning it off takes
         * no step here.
         */
        private void onOnlineRecommendationsKeyChanged(String key) {
            Preference pref = findPreference(key);
            boolean enabled = (pref instanceof SwitchPreference) &&
                    ((SwitchPreference) pref).isChecked() &&
                    pref.isEnabled();
            if (enabled) {
                loadPrivacyStatus();
            }
        }

        private void loadPrivacyStatus() {
            // The flag is read off the main thread, and the result is handled on the UI thread.
            // Users who already accepted go straight to location consent; everyone else sees the
            // disclaimer first. A fragment that has left its activity by then does neither.
            final Context context = getActivity();
            // The context was taken on the main thread so the background read does not depend on
            // getActivity; the task then checks isAdded before touching the fragment.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    SharedPreferences prefs = SearchActivity.getPreferences(context);
                    // An unset flag reads as false, so a user who never answered sees the
                    // disclaimer.
                    return prefs.getBoolean("is_privacy_accepted", false);
                }

                @Override
                protected void onPostExecute(Boolean isAccepted) {
                    if (!isAdded()) {
                        return;
                    }
                    if (isAccepted) {
                        startLocationActivity();
                    } else {
                        showPrivacyDisclaimerDialog();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * The dialog carries PERSONALIZE_REQUEST_CODE and has this fragment as its target, and its
         * tag is its class name.
         */
        private void showPrivacyDisclaimerDialog() {
            CharSequence message = getText(R.string.home_search_disclaimer_dialog_message);
            String title = getString(R.string.home_search_disclaimer_dialog_title);
            String positiveButton = getString(R.string.home_search_welcome_screen_i_agree);
            String negativeButton = getString(R.string.home_search_welcome_screen_not_now);

            ConfirmationDialog dialog = ConfirmationDialog.newInstance(title, message,
                    positiveButton, negativeButton, PERSONALIZE_REQUEST_CODE);
            // With this fragment as target, the button result can come back to
            // onDialogButtonClicked.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case REQUEST_CODE_ICON_PACK:
                    onIconPackRequestFinished(resultCode);
                    break;
                default:
                    break;
            }
        }

        /**
         * Only RESULT_OK closes the settings; a cancelled picker leaves the screen open. The null
         * check covers a fragment that is already detached.
         */
        private void onIconPackRequestFinished(int resultCode) {
            if (resultCode == Activity.RESULT_OK) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        /**
         * Recurses through nested groups and updates only leaf preferences, so a category inside a
         * category is still reached.
         */
        private void initSummary(Preference pref) {
            if (pref instanceof PreferenceGroup) {
                PreferenceGroup pGrp = (PreferenceGroup) pref;
                for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
                    initSummary(pGrp.getPreference(i));
                }
            } else {
                updatePrefSummary(pref);
            }
        }

        /**
         * grp.findPreference also searches nested groups, but grp.removePreference removes only
         * direct children. For example, a key inside a category is found, the removal returns
         * false, and the loop then recurses into that category, where the key is a direct child
         * and is removed. The result is false when the key is absent everywhere.
         */
        private boolean removePreference(PreferenceGroup grp, String key) {
            boolean removed = false;
            Preference pref = grp.findPreference(key);
            if (pref != null) {
                removed = grp.removePreference(pref);
            }
            // The loop stops as soon as one removal succeeds, so only the first match is removed.
            for (int i = 0; i < grp.getPreferenceCount() && !removed; i++) {
                pref = grp.getPreference(i);
                if (pref instanceof PreferenceGroup) {
                    removed = removePreference((PreferenceGroup) pref, key);
                }
            }
            return removed;
        }

        /**
         * Empty groups are collected first and removed afterwards, because removing while indexing
         * would shift the later children and skip one. Only one level is checked, so an empty
         * group nested deeper stays.
         */
        private void removeEmptyCategories(PreferenceGroup grp) {
            ArrayList<Preference> prefToRemove = new ArrayList<>();
            for (int i = 0; i < grp.getPreferenceCount(); i++) {
                Preference p = grp.getPreference(i);
                if (p instanceof PreferenceGroup) {
                    if (((PreferenceGroup) p).getPreferenceCount() == 0) {
                        prefToRemove.add(p);
                    }
                }
            }
            for (Preference p : prefToRemove) {
                grp.removePreference(p);
            }
        }

        /**
         * Only the icon-size list gets its selected entry as summary; the auto-rotation key and
         * all other keys fall through unchanged. getEntry is null when the stored value matches no
         * entry, and then the summary is left as it was.
         */
        private void updatePrefSummary(Preference pref) {
            if (pref instanceof ListPreference) {
                switch (pref.getKey()) {
                    case "user_settings_icon_size_mode":
                        ListPreference lp = (ListPreference) pref;
                        CharSequence summary = lp.getEntry();
                        if (summary != null) {
                            pref.setSummary(summary.toString());
                        }
                        break;
                    case "user_settings_allow_auto_rotation":
                    default:
                        break;
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                Preference preference) {

            // Both dialogs open in addition to the default handling, because super is still called
            // for every click.
            String key = preference.getKey();
            if ("user_settings_desktop_home_screen_style".equals(key)) {
                createHomeModeDialog();
            } else if ("user_settings_license_information".equals(key)) {
                createHomeLicenseDialog();
            }

            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        /**
         * The listener acts only on the SET_HOME_STYLE action with a bundle present; a missing
         * "selectedValue" reads as manual mode. If the choice matches the stored mode, nothing
         * happens. Otherwise the models are prepared before the new mode and the source
         * "HomeDialog" are written, and then the activity finishes.
         */
        private void createHomeModeDialog() {
            HomeModeDialogSettingsFragment dialog = new HomeModeDialogSettingsFragment();
            dialog.setEventListener(new HomeDialogFragment.HomeDialogFragmentEventListener() {

                @Override
                public void onDialogButtonClicked(int which, Bundle data) {
                    if (which == DialogFactory.Action.SET_HOME_STYLE.getActionCode() && data != null) {
                        Activity activity = getActivity();
                        boolean newIsAutomatic = data.getBoolean("selectedValue", false);
                        boolean oldIsAutomatic = HomeSettingsPreferenceManager
                                .isAutomaticDesktopMode(activity.getApplicationContext());
                        if (newIsAutomatic != oldIsAutomatic) {
                            prepareModelsForModeChange(newIsAutomatic);
                            HomeSettingsPreferenceManager.updateAutomaticDesktopSetting(
                                    newIsAutomatic,
                                    "HomeDialog",
                                    activity.getApplicationContext());

                            // Leave the settings once the mode has changed.
                            activity.finish();
                        }
                    }
                }

                @Override
                public void onDialogFragmentCreated(HomeDialogFragment dialogFragment) {
                }

                @Override
                public void onDialogFragmentDestroyed(HomeDialogFragment dialogFragment) {
                }
            });
            // Shown under the action's tag.
            dialog.show(getFragmentManager(), DialogFactory.Action.SET_HOME_STYLE.getTag());
        }

        /**
         * Shown only when no fragment already holds the tag, so repeated taps do not stack
         * dialogs. The transaction goes on the back stack, so popping it removes the dialog.
         */
        private void createHomeLicenseDialog() {
            final String LICENSE_DIALOG_TAG = "license_dialog";
            FragmentManager fragmentManager = getFragmentManager();
            Fragment prev = fragmentManager.findFragmentByTag(LICENSE_DIALOG_TAG);
            if (prev == null) {
                LicenseDialog dialog = new LicenseDialog();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.addToBackStack(null);
                dialog.show(transaction, LICENSE_DIALOG_TAG);
            }
        }

        /**
         * Tells every desktop model held by the application which mode is about to become active;
         * nothing happens if the fragment has no activity.
         */
        private void prepareModelsForModeChange(boolean newIsAutomatic) {
            Activity activity = getActivity();
            if (activity != null) {
                HomeApplication app = (HomeApplication) activity.getApplication();
                for (DesktopModel model : app.getDesktopModels()) {
                    model.prepareToActivateModel(newIsAutomatic);
                }
            }
        }
    }
}
