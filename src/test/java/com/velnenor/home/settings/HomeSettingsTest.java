/*
 * Robolectric tests for the home settings screen and the screens it opens. start() launches
 * HomeSettingsActivity and keeps its preference fragment, and find(), tap() and dialog() all work
 * on that activity and fragment, so start() must run first. The tests check which entries appear
 * for the stored home mode, screen size and device type, the summaries, what each tap opens, the
 * home mode dialog, and the personalize flow with its privacy prompt. They also drive the page
 * transition and icon pack screens directly.
 */
package com.velnenor.home.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnenor.home.DialogFactory;
import com.velnenor.home.HomeApplication;
import com.velnenor.home.iconpacks.IconPacksActivity;
import com.velnenor.home.permissions.ConfirmationDialog;
import com.velnenor.home.permissions.LocationConsentActivity;
import com.velnenor.home.search.SearchActivity;
import com.xperiaconcept.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private Activity mActivity;

    private PreferenceFragment mFragment;

    /**
     * Dialog fragments and started activities are posted to the main looper, so the helpers idle
     * it after each action.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        mActivity = Robolectric.setupActivity(HomeSettingsActivity.class);
        idle();
        // The preference fragment is the one placed in the activity's content view.
        mFragment = (PreferenceFragment) mActivity.getFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private Preference find(String key) {
        return mFragment.findPreference(key);
    }

    private void tap(String key) {
        // performClick(screen) runs the same handling as a user tap on the entry.
        find(key).performClick(mFragment.getPreferenceScreen());
        idle();
    }

    private Fragment dialog(String tag) {
        return mActivity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void click(Fragment dialog, int button) {
        ((AlertDialog) ((DialogFragment) dialog).getDialog()).getButton(button).performClick();
        idle();
    }

    private void setManualMode(String source) {
        // This stores manual mode together with the source of the change; the tests show that the
        // source decides whether the style entry is listed.
        HomeSettingsPreferenceManager.updateAutomaticDesktopSetting(false, source, mContext);
    }

    @Test
    public void listsEntriesLessThoseRemovedInAutomaticModeOnAPortraitOnlyDevice() {
        start();
        // With default settings the device is in automatic mode, and these three entries are
        // removed.
        assertNull(find("user_settings_allow_auto_rotation"));
        assertNull(find("user_settings_straight_to_desktop_mode"));
        assertNull(find("user_settings_auto_pack_desktop_items"));
        assertEquals("Automatic", find("user_settings_desktop_home_screen_style").getSummary());
        for (String key : new String[] {"user_settings_icon_size_mode",
                "user_settings_set_icon_pack", "home_settings_page_transition",
                "user_settings_show_keyboard_when_entering_search_apps",
                "home_settings_app_recommendations", "user_settings_personalize_recommendations",
                "user_settings_about_version", "user_settings_license_information"}) {
            assertNotNull(key, find(key));
        }
        assertEquals("Normal", find("user_settings_icon_size_mode").getSummary());
        // The version summary is "1.0" in this test build.
        assertEquals("1.0", find("user_settings_about_version").getSummary());
    }

    @Test
    public void manualModeOffersTheStyleOnlyOnceAutomaticModeWasUsed() {
        // Manual mode stored with the "Default" source hides the style entry, while the
        // manual-only entries appear.
        setManualMode("Default");
        start();
        assertNotNull(find("user_settings_straight_to_desktop_mode"));
        assertNotNull(find("user_settings_auto_pack_desktop_items"));
        assertNull(find("user_settings_desktop_home_screen_style"));

        // Calling start() again launches a new activity that reads the new source; with
        // "HomeDialog" the style entry is back and shows "Manual".
        setManualMode("HomeDialog");
        start();
        assertEquals("Manual", find("user_settings_desktop_home_screen_style").getSummary());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void rotationStaysWhereTheDeviceRotates() {
        start();
        // On a screen at least 600dp wide the rotation entry is kept.
        assertNotNull(find("user_settings_allow_auto_rotation"));
    }

    @Test
    @Config(qualifiers = "television")
    public void onlineEntriesAndTheirEmptyCategoryGoWhenNotAllowed() {
        start();
        assertNull(find("home_settings_app_recommendations"));
        assertNull(find("user_settings_personalize_recommendations"));
        // Removing both online entries also removes their category, which would otherwise be
        // empty. The search category still has entries, so it stays.
        assertNull(find("home_settings_recommendations_category"));
        assertNotNull(find("home_settings_search_category"));
    }

    @Test
    public void iconSizeSummaryFollowsTheChoice() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString("user_settings_icon_size_mode", "large").commit();
        start();
        ListPreference iconSize = (ListPreference) find("user_settings_icon_size_mode");
        assertEquals("Large", iconSize.getSummary());
        iconSize.setValue("small");
        assertEquals("Small", iconSize.getSummary());
    }

    @Test
    public void tapsOpenIconPacksPageTransitionStyleAndOneLicenceDialog() {
        start();
        tap("user_settings_set_icon_pack");
        // Each getNextStartedActivity call takes the intent from the queue. The icon pack intent
        // is kept so its result can be sent back at the end of the test.
        Intent iconPacks = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(IconPacksActivity.class.getName(), iconPacks.getComponent().getClassName());
        tap("home_settings_page_transition");
        assertEquals(PageTransitionPreferenceActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        tap("user_settings_desktop_home_screen_style");
        assertTrue(dialog(DialogFactory.Action.SET_HOME_STYLE.getTag())
                instanceof HomeModeDialogSettingsFragment);

        tap("user_settings_license_information");
        Fragment licence = dialog("license_dialog");
        assertTrue(licence instanceof LicenseDialog);
        // A second tap does not add another licence dialog: the fragment is the same one, and the
        // back stack holds a single entry.
        tap("user_settings_license_information");
        assertEquals(licence, dialog("license_dialog"));
        assertEquals(1, mActivity.getFragmentManager().getBackStackEntryCount());

        // A picked icon pack closes the settings.
        shadowOf(mActivity).receiveResult(iconPacks, Activity.RESULT_OK, null);
        assertTrue(mActivity.isFinishing());
    }

    private void chooseHomeMode(int radioButton, int button) {
        // The dialog opens the stored mode; the helper picks a radio button and then closes the
        // dialog with the given button.
        tap("user_settings_desktop_home_screen_style");
        Fragment dialog = dialog(DialogFactory.Action.SET_HOME_STYLE.getTag());
        ((DialogFragment) dialog).getDialog().findViewById(radioButton).performClick();
        click(dialog, button);
    }

    @Test
    public void applyingTheOtherModePreparesModelsStoresItAndCloses() {
        start();
        chooseHomeMode(R.id.home_mode_manual_radio_button, DialogInterface.BUTTON_POSITIVE);
        assertFalse(HomeSettingsPreferenceManager.isAutomaticDesktopMode(mContext));
        assertEquals("HomeDialog", HomeSettingsPreferenceManager.getSourceForHomeMode(mContext));
        HomeApplication app = (HomeApplication) mActivity.getApplication();
        // Applying manual mode activates the second desktop model rather than the first, stores
        // "HomeDialog" as the source and closes the settings.
        assertFalse(app.getDesktopModels().get(0).isActive());
        assertTrue(app.getDesktopModels().get(1).isActive());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void cancelOrTheSameModeChangesNothing() {
        start();
        // A cancelled change followed by confirming the mode that is already set leaves the stored
        // mode, its "Default" source and the activity as they were.
        chooseHomeMode(R.id.home_mode_manual_radio_button, DialogInterface.BUTTON_NEGATIVE);
        chooseHomeMode(R.id.home_mode_automatic_radio_button, DialogInterface.BUTTON_POSITIVE);
        assertTrue(HomeSettingsPreferenceManager.isAutomaticDesktopMode(mContext));
        assertEquals("Default", HomeSettingsPreferenceManager.getSourceForHomeMode(mContext));
        assertFalse(((HomeApplication) mActivity.getApplication()).getDesktopModels().get(0)
                .isActive());
        assertFalse(mActivity.isFinishing());
    }

    private void switchOnPersonalize() throws InterruptedException {
        ((SwitchPreference) find("user_settings_personalize_recommendations")).setChecked(true);
        // The privacy flag is read in the background.
        for (int i = 0; i < 100 && dialog(ConfirmationDialog.class.getName()) == null
                && shadowOf(mActivity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private void assertLocationConsentStarted() {
        assertEquals(LocationConsentActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalizeAsksForPrivacyFirstAndAgreeingGoesOnToLocation() throws Exception {
        start();
        switchOnPersonalize();
        // Confirming the privacy prompt stores privacy as accepted and then opens location
        // consent.
        click(dialog(ConfirmationDialog.class.getName()), DialogInterface.BUTTON_POSITIVE);
        assertTrue(SearchActivity.getPreferences(mContext).getBoolean("is_privacy_accepted", false));
        assertLocationConsentStarted();
    }

    @Test
    public void personalizeNotNowSwitchesItOff() throws Exception {
        start();
        switchOnPersonalize();
        // Declining turns the switch back off, and no activity is started.
        click(dialog(ConfirmationDialog.class.getName()), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((SwitchPreference) find("user_settings_personalize_recommendations"))
                .isChecked());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void personalizeWithPrivacyAcceptedGoesStraightToLocation() throws Exception {
        SearchActivity.getPreferences(mContext).edit().putBoolean("is_privacy_accepted", true)
                .commit();
        start();
        switchOnPersonalize();
        // When privacy is already accepted, no prompt is shown and the flow goes straight to
        // location consent.
        assertNull(dialog(ConfirmationDialog.class.getName()));
        assertLocationConsentStarted();
    }

    @Test
    public void homeModeScreenShowsTheStoredModeAndGoesBackWithUp() {
        setManualMode("HomeDialog");
        Activity activity = Robolectric.setupActivity(HomeModeSettingsActivity.class);
        RadioButton manual = activity.findViewById(R.id.home_mode_manual_radio_button);
        TextView info = activity.findViewById(R.id.home_mode_toggle_information_text);
        assertTrue(manual.isChecked());
        assertEquals(activity.getString(R.string.home_mode_manual_information_text), info.getText());
        // Picking the other radio button only changes the information text; this screen is closed
        // with the up item.
        activity.findViewById(R.id.home_mode_automatic_radio_button).performClick();
        assertEquals(activity.getString(R.string.home_mode_automatic_information_text),
                info.getText());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageTransitionChoiceIsStoredWithItsSource() {
        PageTransitionPreferenceActivity activity =
                Robolectric.setupActivity(PageTransitionPreferenceActivity.class);
        ListPreference list = (ListPreference) activity.findPreference("user_settings_page_transition");
        list.performClick(activity.getPreferenceScreen());
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 1 stores "CUBE", with "Settings" as the source.
        shadowOf(choices.getListView()).performItemClick(1);
        // The choice dismisses the dialog through its window, which is never drawn here.
        choices.dismiss();
        idle();
        assertEquals("CUBE", HomeSettingsPreferenceManager.getCurrentPageTransition(mContext));
        assertEquals("Settings", HomeSettingsPreferenceManager.getSourceForPageTransition(mContext));
    }

    @Test
    public void iconPackPickIsStoredAndBackCancels() {
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = "org.sample.icons";
        pack.activityInfo.name = "org.sample.icons.Pack";
        pack.nonLocalizedLabel = "Sample icons";
        // The icon pack list comes from activities that handle this action.
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(
                new Intent("org.adw.launcher.THEMES"), pack);
        IconPacksActivity activity = Robolectric.setupActivity(IconPacksActivity.class);
        ListView list = activity.getListView();
        // One registered pack gives two rows, so position 1 is that pack. Picking it stores its
        // package, returns RESULT_OK and finishes the activity.
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        assertEquals("org.sample.icons", PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("user_settings_icon_pack", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        IconPacksActivity other = Robolectric.setupActivity(IconPacksActivity.class);
        // Leaving with back returns RESULT_CANCELED.
        other.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
