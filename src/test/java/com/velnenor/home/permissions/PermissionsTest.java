/*
 * Tests two permission flows under Robolectric. LocationConsentActivity asks for fine location and
 * a location provider, offers location settings or app details through a ConfirmationDialog when
 * one is missing, and finishes with RESULT_OK or RESULT_CANCELED by what it finds afterwards.
 * PermissionManager starts a CALL_PHONE intent at once when the permission is granted; otherwise
 * it asks through the active HomeActivity and starts the call on a grant. After a permanent denial
 * it offers app details instead, and it also builds the denial message.
 */
package com.velnenor.home.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.style.StyleSpan;

import com.velnenor.home.DialogFactory;
import com.velnenor.home.HomeActivity;
import com.velnenor.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private static final String CALL_PHONE = Manifest.permission.CALL_PHONE;

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Application mApp;

    private final Intent mCall = call("12345");

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // PermissionManager.getInstance keeps a static instance; setting that field to null by
        // reflection gives each test a fresh manager, so no pending call from one test reaches
        // another.
        Field instance = PermissionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        setProviderEnabled(true);
    }

    private void setProviderEnabled(boolean enabled) {
        LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        // Both providers are switched together, so a check of either GPS or network sees the same
        // state.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    private void setRationale(String permission, boolean show) {
        // After a denial, a rationale of true marks it as a plain denial that can be asked again,
        // while false marks it as permanent.
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(FragmentManager fm, String tag, int button) {
        // The dialog is found by its fragment tag and its button is really clicked; the looper
        // then runs so that posted results and transactions take effect.
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    private static void clickConfirmation(Activity activity, int button) {
        click(activity.getFragmentManager(), ConfirmationDialog.class.getName(), button);
    }

    private static int resultOf(Activity activity) {
        // Every result check first requires the activity to be finishing, since a result code
        // alone does not show that it ended.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    // Location consent

    @Test
    public void consentFinishesOkWhenGrantedAndProviderOn() {
        shadowOf(mApp).grantPermissions(LOCATION);
        Activity activity = Robolectric.setupActivity(LocationConsentActivity.class);
        assertEquals(Activity.RESULT_OK, resultOf(activity));
    }

    @Test
    public void providerOffOpensLocationSettingsAndFinishesByProviderState() {
        shadowOf(mApp).grantPermissions(LOCATION);
        setProviderEnabled(false);
        Activity activity = Robolectric.setupActivity(LocationConsentActivity.class);
        // The confirmation dialog comes from posted work, so the looper must run before it can be
        // clicked.
        idle();
        clickConfirmation(activity, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The positive button opens location source settings and keeps the activity open. On
        // return it decides by the provider state at that moment, not by the settings result code,
        // so RESULT_CANCELED from settings still ends in RESULT_OK.
        assertFalse(activity.isFinishing());

        setProviderEnabled(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, resultOf(activity));
    }

    @Test
    public void providerOffAndNotNowFinishesCanceled() {
        shadowOf(mApp).grantPermissions(LOCATION);
        setProviderEnabled(false);
        Activity activity = Robolectric.setupActivity(LocationConsentActivity.class);
        idle();
        clickConfirmation(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_CANCELED, resultOf(activity));
    }

    @Test
    public void plainDenialFinishesCanceled() {
        Activity activity = Robolectric.setupActivity(LocationConsentActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(LOCATION, request.requestedPermissions[0]);
        // A rationale of true after the denial means the user can still be asked later, so the
        // activity ends canceled without a dialog.
        setRationale(LOCATION, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {DENIED});
        assertEquals(Activity.RESULT_CANCELED, resultOf(activity));
    }

    @Test
    public void deniedForeverOffersAppDetailsAndRereadsThePermission() {
        Activity activity = Robolectric.setupActivity(LocationConsentActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With no rationale set, the denial counts as permanent, so a dialog offers this package's
        // app details screen, and the permission is read again on return.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {DENIED});
        idle();
        assertFalse(activity.isFinishing());
        clickConfirmation(activity, DialogInterface.BUTTON_POSITIVE);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + mApp.getPackageName(), details.getDataString());

        shadowOf(mApp).grantPermissions(LOCATION);
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, resultOf(activity));
    }

    @Test
    public void recreatingKeepsTheOpenRequestOrDialogWithoutAskingAgain() {
        setRationale(LOCATION, true);
        ActivityController<LocationConsentActivity> asking =
                Robolectric.buildActivity(LocationConsentActivity.class).setup();
        ShadowActivity.PermissionsRequest request =
                shadowOf(asking.get()).getLastRequestedPermission();
        // Recreating must not send a second request while the first is still open, and the answer
        // to the old request code reaches the new instance.
        Activity activity = asking.recreate().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The rationale was shown before the request, so a denial now sends nobody to settings.
        setRationale(LOCATION, false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {DENIED});
        idle();
        assertEquals(Activity.RESULT_CANCELED, resultOf(activity));

        shadowOf(mApp).grantPermissions(LOCATION);
        setProviderEnabled(false);
        // With the permission granted but the providers off, an activity built and then recreated
        // holds only one dialog fragment, not one from each creation.
        activity = Robolectric.buildActivity(LocationConsentActivity.class).setup().recreate().get();
        idle();
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    // Phone call permission

    private static HomeActivity startHome() {
        // Idling runs the work HomeActivity posts while starting, before the test goes on.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        idle();
        return home;
    }

    private static Intent call(String number) {
        // A call from the home screen starts in a task of its own.
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The next activity started, past the permission prompts. */
    private Intent started() {
        // Permission prompts are recorded as started activities with ACTION_REQUEST_PERMISSIONS;
        // the loop skips them to reach the call itself, and null means nothing else was started.
        Intent intent;
        do {
            intent = shadowOf(mApp).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private PermissionManager manager() {
        return PermissionManager.getInstance(mApp);
    }

    private void answer(HomeActivity home, int result) {
        // Answers the most recent request made on the home activity with a single result, then
        // lets posted work run.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {result});
        idle();
    }

    @Test
    public void grantedCallStartsAtOnce() {
        startHome();
        shadowOf(mApp).grantPermissions(CALL_PHONE);
        manager().checkCallPhonePermissionAndStartActivityIfAble(mCall, null);
        // assertSame shows that the manager starts the very intent it was given.
        assertSame(mCall, started());
    }

    @Test
    public void callStartsOnceTheRequestOnHomeIsGranted() {
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Without the permission, the request goes to the home activity, and nothing starts until
        // it is answered.
        manager().checkCallPhonePermissionAndStartActivityIfAble(mCall, null);
        assertEquals(CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(started());
        // The prompt covers the activity, and its fragment stays the active one.
        controller.pause();
        assertSame(home, HomeFragment.getActiveActivity());
        controller.resume();

        answer(home, GRANTED);
        assertSame(mCall, started());
    }

    @Test
    public void permanentDenialShowsSettingsDialogAndDropsCallsWhilePending() {
        HomeActivity home = startHome();
        manager().checkCallPhonePermissionAndStartActivityIfAble(mCall, null);
        Intent second = call("999");
        // A second call made while the first request is pending is dropped: after the permanent
        // denial no call starts at all, and the dialog's positive button opens app details.
        manager().checkCallPhonePermissionAndStartActivityIfAble(second, null);
        answer(home, DENIED);
        assertNull(started());

        click(home.getFragmentManager(), DialogFactory.Action.CONFIRMATION_DIALOG.getTag(),
                DialogInterface.BUTTON_POSITIVE);
        Intent details = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The settings intent carries FLAG_ACTIVITY_NEW_TASK, as the call intents do.
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void plainDenialShowsNoDialog() {
        HomeActivity home = startHome();
        manager().checkCallPhonePermissionAndStartActivityIfAble(mCall, null);
        setRationale(CALL_PHONE, true);
        // A rationale of true means the user can be asked again, so no confirmation dialog is
        // shown.
        answer(home, DENIED);
        assertNull(home.getFragmentManager().findFragmentByTag(
                DialogFactory.Action.CONFIRMATION_DIALOG.getTag()));
    }

    @Test
    public void requestIsDroppedWithoutActiveHomeFragment() {
        // Pausing and stopping the only home activity leaves no active HomeFragment, so the
        // request is dropped rather than kept.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop();
        assertNull(HomeFragment.getActiveInstance());
        manager().checkCallPhonePermissionAndStartActivityIfAble(mCall, null);
        assertNull(started());

        // Nothing stays pending: the next call goes through.
        shadowOf(mApp).grantPermissions(CALL_PHONE);
        manager().checkCallPhonePermissionAndStartActivityIfAble(mCall, null);
        assertSame(mCall, started());
    }

    @Test
    public void resultsWithoutAnswerForCallPhoneClearTheRequestWithoutActing() {
        HomeActivity home = startHome();
        // Results below are sent with this value as the request code the manager answers to, while
        // 1 checks a different code.
        int code = 51729;
        manager().checkCallPhonePermissionAndStartActivityIfAble(mCall, null);
        // Another request code is ignored; an answer without CALL_PHONE ends the request.
        manager().handleRequestPermissionsResult(1, new String[] {CALL_PHONE}, new int[] {GRANTED});
        manager().handleRequestPermissionsResult(code, new String[] {CALL_PHONE}, new int[0]);
        manager().handleRequestPermissionsResult(code, new String[] {LOCATION}, new int[] {DENIED});
        assertNull(started());
        assertNull(home.getFragmentManager().findFragmentByTag(
                DialogFactory.Action.CONFIRMATION_DIALOG.getTag()));

        // Nothing is pending any more, and the answer is found among several permissions.
        startHome();
        Intent next = call("2");
        manager().checkCallPhonePermissionAndStartActivityIfAble(next, null);
        // The manager finds CALL_PHONE at index 1 and reads the GRANTED result at that same index,
        // so LOCATION's denial has no effect.
        manager().handleRequestPermissionsResult(code,
                new String[] {LOCATION, CALL_PHONE}, new int[] {DENIED, GRANTED});
        assertSame(next, started());
    }

    @Test
    public void deniedMessageNamesThePermissionGroupInBold() {
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = Manifest.permission_group.PHONE;
        group.packageName = "android";
        group.nonLocalizedLabel = "Phone";
        // Registers a permission group with a plain label, so the message can name it.
        shadowOf(mApp.getPackageManager()).addPermissionGroupInfo(group);

        Spannable message = PermissionManager.generatePermissionDeniedMessage(mApp, "Home",
                Manifest.permission_group.PHONE, "Calls need it.");
        // The message reads the app name, "needs the", the group label, "permission." and then the
        // extra text; exactly one bold span covers the label.
        String text = message.toString();
        StyleSpan[] spans = message.getSpans(0, message.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals("Phone", text.substring(message.getSpanStart(spans[0]),
                message.getSpanEnd(spans[0])));
        assertTrue(text.startsWith("Home needs the Phone permission. Calls need it."));

        // An unknown group name gives an empty label rather than failing.
        assertEquals("", PermissionManager.getPermissionGroupLabel(mApp.getPackageManager(),
                "no.such.group"));
    }
}
