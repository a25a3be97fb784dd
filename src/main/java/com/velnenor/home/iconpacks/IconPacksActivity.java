/*
 * Builds a picker of icon sources. The default icons come first, then each activity that answers
 * the icon pack action, kept as two parallel lists of labels and package names. A click stores the
 * package at the clicked row under user_settings_icon_pack in the default shared preferences, then
 * finishes with RESULT_OK.
 */
package com.velnenor.home.iconpacks;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xperiaconcept.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the default icons and the installed icon packs. Picking one stores its package name
 * ("" for the default icons) and returns RESULT_OK.
 */
public class IconPacksActivity extends ListActivity {

    /** The action that icon pack apps declare. */
    static final String ACTION_ICON_PACK = "org.adw.launcher.THEMES";

    /**
     * Runs parallel to the adapter's labels: index i holds the package for row i, and row 0 is ""
     * for the default icons.
     */
    private final List<String> mPackageNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.icon_pack_default));
        mPackageNames.add("");
        PackageManager packageManager = getPackageManager();
        for (ResolveInfo info : packageManager.queryIntentActivities(
                new Intent(ACTION_ICON_PACK), 0)) {
            labels.add(info.loadLabel(packageManager).toString());
            mPackageNames.add(info.activityInfo.packageName);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes mPackageNames directly, which holds only because onCreate fills
        // both lists in the same order; apply writes the preference in the background.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("user_settings_icon_pack", mPackageNames.get(position)).apply();
        setResult(RESULT_OK);
        finish();
    }
}
