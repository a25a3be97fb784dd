/*
 * Shows the home mode settings layout with an up arrow in the action bar, reports the screen name
 * for tracking, and treats the up arrow as a back press.
 */
package com.velnenor.home.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.velnenor.home.statistics.TrackingUtil;
import com.xperiaconcept.home.R;

/**
 * An activity showing the home mode settings.
 */
public class HomeModeSettingsActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_mode_settings_activity_view);

        // getActionBar can return null, for example under a theme without an action bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TrackingUtil.setScreen("SettingsHomeMode");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow acts like Back and returns true to mark the item handled.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
