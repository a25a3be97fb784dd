/*
 * Builds a one-button information dialog that puts a fixed personal-data layout inside an
 * AlertDialog themed with DialogTheme, with its title taken from a string resource.
 */
package com.velnenor.home.permissions;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.velnenor.home.HomeDialogFragment;
import com.xperiaconcept.home.R;

public class PersonalDataDialog extends HomeDialogFragment {

    public static PersonalDataDialog newInstance() {
        return new PersonalDataDialog();
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.home_search_personal_data_dialog_title);
        String ok = getString(R.string.gui_ok_txt);

        Context context = getActivity();
        // The layout is inflated with no parent because the dialog supplies its own container, and
        // the lint suppression above covers this.
        View layout = LayoutInflater.from(context).inflate(
                R.layout.dialog_personal_data, null);

        // OK has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme))
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(ok, null)
                .create();
    }
}
