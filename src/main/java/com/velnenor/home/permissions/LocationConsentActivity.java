/*
 * Walks the user through making location usable and reports the outcome as the activity result:
 * RESULT_OK once the fine location permission is granted and a positioning service is on,
 * RESULT_CANCELED on a refusal. On a fresh start it asks for the permission if it is missing,
 * otherwise offers the location settings dialog if the service is off, otherwise finishes at once.
 * Dialog answers return through onDialogButtonClicked with their request code. A positive answer
 * opens a system settings screen, and its return lands in onActivityResult, which checks the state
 * again. mShowPermissionDeniedForever is carried across the permission request and decides whether
 * a denial leads to the app-settings dialog.
 */
package com.velnenor.home.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;

import com.velnenor.home.HomeDialogFragment;
import com.velnenor.home.search.suggest.LocationUtil;
import com.velnenor.home.statistics.TrackingUtil;
import com.xperiaconcept.home.R;

public class LocationConsentActivity extends Activity
        implements HomeDialogFragment.HomeDialogFragmentEventListener {
    /**
     * A single permission, which onRequestPermissionsResult relies on by expecting exactly one
     * grant result.
     */
    private static final String[] PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Codes 2 and 3 serve twice, as ConfirmationDialog request codes and as startActivityForResult
     * codes, so a dialog answer and the later settings result map to the same branch.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2;
    private static final int REQUEST_CODE_PERMISSION_SETTINGS = 3;
    /**
     * Used both as the intent extra read in initPermissionDeniedFlag and as the saved-state key.
     */
    private static final String KEY_SHOW_PERMISSION_DENIED = "key_show_permission_denied";
    /**
     * True means a denial may lead to the app-settings dialog. It starts from the intent extra
     * (default true) and can only be cleared, in checkLocationStatus.
     */
    private boolean mShowPermissionDeniedForever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionDeniedFlag();
        initOrientation();
        // A recreated activity keeps the flow where it was: its dialog comes back with the
        // fragments, and an open permission request answers to the new instance.
        if (savedInstanceState == null) {
            checkLocationStatus();
        } else {
            // The intent value read just before serves as the fallback if the saved state lacks
            // the key.
            mShowPermissionDeniedForever = savedInstanceState.getBoolean(
                    KEY_SHOW_PERMISSION_DENIED, mShowPermissionDeniedForever);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHOW_PERMISSION_DENIED, mShowPermissionDeniedForever);
    }

    private void initPermissionDeniedFlag() {
        mShowPermissionDeniedForever = getIntent().getBooleanExtra(
                KEY_SHOW_PERMISSION_DENIED, true);
    }

    private void initOrientation() {
        // Without the extra the activity follows the system orientation.
        int orientation = getIntent().getIntExtra(
                "key_requested_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }
    }

    private void checkLocationStatus() {
        if (!LocationUtil.hasLocationPermission(this)) {
            // shouldShowRequestPermissionRationale is false before the first request and after a
            // permanent denial, and true after an ordinary denial. A user who denied once before
            // therefore clears the flag here, so picking never ask again now gives only a cancel
            // and no settings dialog. A user never asked before, or already permanently denied,
            // keeps it true.
            if (mShowPermissionDeniedForever) {
                mShowPermissionDeniedForever = permissionDeniedForeverAndEver();
            }
            doPermissionRequest();
        } else if (!LocationUtil.isPositioningServiceEnabled(this)) {
            showLocationSettingsDialog();
        } else {
            doFinish(true);
        }
    }

    private void checkLocationServices() {
        if (LocationUtil.isPositioningServiceEnabled(this)) {
            doFinish(true); // Location is enabled, we are happy
        } else {
            showLocationSettingsDialog();
        }
    }

    private void showLocationSettingsDialog() {
        String title = getString(R.string.dialog_enable_location_service_title);
        String message = getString(R.string.dialog_enable_location_service_body);
        String positiveText =
                getString(R.string.home_missing_permission_dialog_settings_button);
        String negativeText = getString(R.string.home_search_welcome_screen_not_now);
        ConfirmationDialog df = ConfirmationDialog.newInstance(title, message, positiveText,
            negativeText,REQUEST_CODE_LOCATION_SETTINGS);
        df.show(getFragmentManager(), df.getClass().getName());
    }

    private void showPermissionDeniedDialog() {
        String appName = getString(R.string.home_application_name_txt);
        String title = getString(R.string.dialog_enable_permission_title, appName);
        String rationale = getString(R.string.dialog_location_permission_description);
        // The message shows the location group label in bold, as built by PermissionManager.
        Spannable message = PermissionManager.generatePermissionDeniedMessage(this, appName,
                Manifest.permission_group.LOCATION, rationale);
        String buttonOk = getString(R.string.home_missing_permission_dialog_settings_button);
        String buttonCancel = getString(R.string.home_search_welcome_screen_not_now);
        ConfirmationDialog df =
                ConfirmationDialog.newInstance(title, message, buttonOk, buttonCancel,
                        REQUEST_CODE_PERMISSION_SETTINGS);
        df.show(getFragmentManager(), df.getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screens' result code is ignored and the state is read again. Coming back
        // from app details with the permission granted still needs the service check, so it goes
        // through checkLocationServices instead of finishing.
        if (requestCode == REQUEST_CODE_PERMISSION_SETTINGS) {
            if (LocationUtil.hasLocationPermission(this)) {
                checkLocationServices();
            } else {
                doFinish(false);
            }
        } else if (REQUEST_CODE_LOCATION_SETTINGS == requestCode) {
            boolean enabled = LocationUtil.isPositioningServiceEnabled(this);
            doFinish(enabled);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // An empty grantResults, as with an interrupted request, falls to the denied branches.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                trackEnableLocationAction("EnableLocationPermissionAllow");
                checkLocationServices();
            } else if (mShowPermissionDeniedForever && permissionDeniedForeverAndEver()) {
                showPermissionDeniedDialog();
                trackPermissionDenied();
            } else {
                trackPermissionDenied();
                doFinish(false);
            }
        }
    }

    private void trackPermissionDenied() {
        trackEnableLocationAction("EnableLocationPermissionDenied");
    }

    private boolean permissionDeniedForeverAndEver() {
        return !ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void doPermissionRequest() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
    }

    private static void trackEnableLocationAction(String action) {
        TrackingUtil.sendEvent("OnlineSearchEnableLocation", action, "", 0L);
    }

    @Override
    public void onDialogFragmentCreated(HomeDialogFragment fragment) {
    }

    @Override
    public void onDialogFragmentDestroyed(HomeDialogFragment fragment) {
    }

    @Override
    public void onDialogButtonClicked(int whichButton, Bundle args) {
        // Anything but the positive button counts as a refusal, including the negative button
        // reported for a cancel. The request code comes from the bundle built by
        // ConfirmationDialog.finishDialog.
        if (whichButton == Dialog.BUTTON_POSITIVE) {
            onDialogConfirmed(args.getInt("requestCode"));
        } else {
            onDialogDenied(args.getInt("requestCode"));
        }
    }

    private void onDialogConfirmed(int requestCode) {
        // The activity stays open while a settings screen runs, and onActivityResult finishes it.
        // Unknown codes do nothing.
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTINGS:
                trackEnableLocationAction("EnableLocationSettingsEntered");
                Intent goToLocationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(goToLocationSettings,
                                       REQUEST_CODE_LOCATION_SETTINGS);
                break;
            case REQUEST_CODE_PERMISSION_SETTINGS:
                trackEnableLocationAction("EnableLocationPermissionSettingsEntered");
                Intent goToAppDetails = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                   Uri.parse("package:" + getPackageName()));
                startActivityForResult(goToAppDetails,
                        REQUEST_CODE_PERMISSION_SETTINGS);
                break;
        }
    }

    private void onDialogDenied(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTINGS:
                trackEnableLocationAction("EnableLocationSettingsDenied");
                doFinish(false);
                break;
            case REQUEST_CODE_PERMISSION_SETTINGS:
                trackEnableLocationAction("EnableLocationPermissionSettingsDenied");
                doFinish(false);
                break;
        }
    }

    /**
     * RESULT_OK tells the caller that location is usable, and every refusal path passes false.
     */
    private void doFinish(boolean locationEnabled) {
        setResult(locationEnabled ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }
}
