/*
 * Shows the licence title and text in a dialog fragment with a single OK button.
 */
package com.velnenor.home.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.xperiaconcept.home.R;

/**
 * Shows the licence information.
 */
public class LicenseDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null listener gives OK no action of its own, so pressing it only dismisses the
        // dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_license)
                .setMessage(R.string.settings_license_text)
                .setPositiveButton(R.string.gui_ok_txt, null)
                .create();
    }
}
