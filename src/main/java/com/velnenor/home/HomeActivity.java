/*
 * Hosts one home fragment in the window's content view, passes runtime permission results on to
 * the shared permission manager, and shows or hides the status bar by switching the window's
 * fullscreen flag.
 */
package com.velnenor.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.velnenor.home.permissions.PermissionManager;

/**
 * The home screen. It hosts the {@link HomeFragment} and hands permission results to the
 * {@link PermissionManager}.
 */
public class HomeActivity extends Activity implements DialogHandler, FragmentHandler {

    private static final String HOME_FRAGMENT_TAG = "home_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the tagged fragment, so a new
        // one is added only when the lookup finds none.
        if (getFragmentManager().findFragmentByTag(HOME_FRAGMENT_TAG) == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment(), HOME_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance(getApplicationContext())
                .handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showStatusBar(boolean show) {
        // Showing clears the fullscreen flag and hiding sets it, so repeating the same call
        // changes nothing.
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
