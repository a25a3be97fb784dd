package com.velnenor.home.permissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Toast;

import com.velnenor.home.DialogFactory;
import com.velnenor.home.HomeDialogFragment;
import com.velnenor.home.HomeFragment;
import com.xperiaconcept.home.R;

/**
 * This class gets the permission status for CALL_PHONE. It requests CALL_PHONE before starting a
 * call intent, and offers the app settings screen once the permission is permanently denied.
 */
public class PermissionManager implements HomeDialogFragment.HomeDialogFragmentEventListener {

    private static final String TAG = PermissionManager.class.getSimpleName();

    /**
     * handleRequestPermissionsResult ignores results with any other request code.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 51729;

    /**
     * Kept apart from PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1), so "no usable answer" is
     * a third status.
     */
    private static final int PERMISSION_UNKNOWN = 1;

    private static PermissionManager sInstance;
    private final Context mContext;
    private Intent mRequestIntent;
    private Bundle mRequestOptions;

    /**
     * @return the singleton instance
     */
    public static synchronized PermissionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PermissionManager(context);
        }
        return sInstance;
    }

    private PermissionManager(Context context) {
        mContext = context;
    }

    /**
     * Checks permission for phone call and starts the provided intent.
     *
     * If the user rejects the access, a permissionDenied message will be displayed and
     * this method will do nothing.
     *
     * @param intent the intent to start after the permission check
     * @param options additional options for how to start the activity
     */
    public void checkCallPhonePermissionAndStartActivityIfAble(Intent intent, Bundle options) {
        // Only one request runs at a time. Calls made while an intent is pending are dropped until
        // a status is handled and clears it.
        if (mRequestIntent == null) {
            mRequestIntent = intent;
            mRequestOptions = options;

            if (ContextCompat.checkSelfPermission(
                    mContext, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                Activity activity = HomeFragment.getActiveActivity();
                if (activity != null) {
                    String[] permissions = new String[] { Manifest.permission.CALL_PHONE };
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_CALL_PHONE);
                } else {
                    // With no activity to host the prompt, the status is unknown: nothing starts,
                    // and the pending intent is cleared.
                    handlePhoneCallPermissionStatus(PERMISSION_UNKNOWN);
                }
            } else {
                handlePhoneCallPermissionStatus(PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    /**
     * Passes the request result to the permission result handler using the request code.
     *
     * @param requestCode the request code
     * @param permissions the available permissions
     * @param grantResults the result of the permission request
     */
    public void handleRequestPermissionsResult(int requestCode,
                                               String[] permissions,
                                               int[] grantResults) {
        if (requestCode == REQUEST_CODE_CALL_PHONE) {
            int status = getPermissionStatusFromResult(permissions, grantResults,
                    Manifest.permission.CALL_PHONE);
            handlePhoneCallPermissionStatus(status);
        }
    }

    /**
     * Launches the requested activity if permission was granted. Otherwise, it will
     * check if permission was temporary or permanently denied.
     *
     * @param permissionResult 0 for PERMISSION_GRANTED, -1 for PERMISSION_DENIED,
     *                         1 for PERMISSION_UNKNOWN
     */
    private void handlePhoneCallPermissionStatus(int permissionResult) {
        switch (permissionResult) {
            case PackageManager.PERMISSION_GRANTED:
                if (mRequestIntent != null) {
                    // Any failure to start the activity shows a toast instead of being thrown to
                    // the caller.
                    try {
                        mContext.startActivity(mRequestIntent, mRequestOptions);
                    } catch (Exception e) {
                        Toast.makeText(mContext, R.string.home_error_activity_not_found_txt,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case PackageManager.PERMISSION_DENIED:
                HomeFragment homeFragment = HomeFragment.getActiveInstance();
                // Only a denial with no rationale due ("don't ask again" or fixed by policy) leads
                // to the settings dialog. A plain denial does nothing.
                if (homeFragment != null && homeFragment.isAdded()) {
                    Activity activity = homeFragment.getActivity();
                    if (activity != null
                            && !ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, Manifest.permission.CALL_PHONE)) {
                        // Permission denied and never ask again
                        showCallDeniedDialog(homeFragment);
                    }
                }
                break;
            default:
                // Permission unknown
        }
        // Cleared for every status, so the next call to
        // checkCallPhonePermissionAndStartActivityIfAble is accepted.
        mRequestIntent = null;
        mRequestOptions = null;
    }

    /**
     * Generate and display a dialog with a message instructing the user how to manually
     * re-activate the permission in the settings.
     *
     * @param homeFragment A HomeFragment that is currently attached to an activity.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showCallDeniedDialog(HomeFragment homeFragment) {
        // Identify the Confirmation dialog by its tag
        FragmentManager fm = homeFragment.getFragmentManager();
        // The tag is shared with other confirmation dialogs, so an existing one blocks showing
        // another on top.
        String dialogTag = DialogFactory.Action.CONFIRMATION_DIALOG.getTag();
        // Make sure no other dialog instance is currently being displayed
        if (fm.findFragmentByTag(dialogTag) == null) {
            // Use application name as part of the title string
            String appName = mContext.getString(R.string.home_application_name_txt);
            String title = mContext.getString(R.string.home_missing_permission_dialog_title,
                    appName);
            // Get rationale text
            String rationale = mContext.getString(
                    R.string.home_missing_permission_dialog_phone_rationale);
            // Use the dialogMsg to generate a spannable message
            Spannable dialogMsg = generatePermissionDeniedMessage(mContext, appName,
                    Manifest.permission_group.PHONE, rationale);
            // Create button texts
            String ok = mContext.getString(R.string.home_missing_permission_dialog_settings_button);
            String cancel = mContext.getString(R.string.gui_cancel_txt);
            ConfirmationDialog df = ConfirmationDialog.newInstance(title, dialogMsg,  ok, cancel,
                    REQUEST_CODE_CALL_PHONE);
            // This manager receives the button press so the positive button can open the app
            // settings.
            df.setEventListener(this);
            df.show(fm, dialogTag);
        }
    }

    /**
     * Creates a Spannable string based on provided text and the permission group label.
     *
     * @param context  The context to get resources from.
     * @param appName  the app name to be inserted into the message.
     * @param permissionGroup the name of the permission group
     * @return the complete message with permission group label styled in bold font.
     */
    public static Spannable generatePermissionDeniedMessage(Context context,
                                                            String appName,
                                                            String permissionGroup,
                                                            String rationale) {
        // Get permission title
        String permLabel = getPermissionGroupLabel(context.getPackageManager(), permissionGroup);
        // Format message
        String completeMessage = context.getString(R.string.home_missing_permission_dialog_content,
                appName, permLabel, rationale);
        // Retrieve the permission group text position
        int permStyledTextStartPosition = completeMessage.indexOf(permLabel);
        // Create a styling span. For style change we use bold font type
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // SpannableStringBuilder for adding a span over portion of the message
        Spannable textBuilder = new SpannableStringBuilder(completeMessage);
        // Only the first match of the label is bolded, even if the app name or rationale contains
        // it earlier. An empty label (unknown group) gives a zero-length span at 0.
        textBuilder.setSpan(styleSpan, permStyledTextStartPosition,
                permStyledTextStartPosition + permLabel.length(), 0);
        // Return the finished message
        return textBuilder;
    }


    /**
     * Any non-granted value maps to PERMISSION_DENIED. Empty arrays, a missing entry, or
     * grantResults shorter than the index give PERMISSION_UNKNOWN, which clears the request
     * without acting.
     */
    private int getPermissionStatusFromResult(@NonNull String[] permissions,
                                              @NonNull int[] grantResults,
                                              @NonNull String permission) {
        if (permissions.length > 0) {
            int permissionIndex = getPermissionIndex(permissions, permission);
            if (permissionIndex != -1 && grantResults.length > permissionIndex) {
                switch (grantResults[permissionIndex]) {
                    case PackageManager.PERMISSION_GRANTED:
                        return PackageManager.PERMISSION_GRANTED;
                    default:
                        return PackageManager.PERMISSION_DENIED;
                }
            }
        }
        return PERMISSION_UNKNOWN;
    }

    /**
     * Index of the first exact match, or -1 if absent.
     */
    private static int getPermissionIndex(String[] permissions, String permission) {
        for (int i = 0; i < permissions.length; i++) {
            if (permission.equals(permissions[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gets permission group label using a PackageManager.<br>
     *  <pre>
     *  Example:<br>
     *  CALL_HOME = Phone
     *  WRITE_SETTINGS = Other
     * </pre>
     *
     * @param packageManager  a PackageManager to get resources from.
     * @param permissionGroup  the name of the permission group where this permission is part of.
     * @return  the permission group label.
     */
    public static String getPermissionGroupLabel(PackageManager packageManager, String permissionGroup) {
        // Stays empty when the group is unknown or has no info, so callers get "" rather than
        // null.
        String permGroupLabel = "";
        try {
            PermissionGroupInfo pgi = packageManager.getPermissionGroupInfo(permissionGroup, 0);
            if (pgi != null) {
                CharSequence permGroupName = pgi.loadLabel(packageManager);
                permGroupLabel = permGroupName.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Invalid permission group: " + permissionGroup);
        }
        return permGroupLabel;
    }

    @Override
    public void onDialogFragmentCreated(HomeDialogFragment fragment) {
    }

    @Override
    public void onDialogFragmentDestroyed(HomeDialogFragment fragment) {
    }

    @Override
    public void onDialogButtonClicked(int whichButton, Bundle args) {
        // Check if positive button was pressed
        if (whichButton == Dialog.BUTTON_POSITIVE && mContext != null) {
            // Create an intent that points directly to the App's Settings screen
            Intent goToAppDetails = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mContext.getPackageName()));
            // NEW_TASK lets startActivity run from a non-Activity context. CLEAR_TASK makes
            // settings open in a fresh task.
            goToAppDetails.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Start the settings activity
            mContext.startActivity(goToAppDetails);
        }
    }

}
