/*
 * Shows the home mode toggle layout in an alert dialog with Apply and Cancel buttons. On Apply it
 * reads the chosen mode from the toggle view and passes it on as the SET_HOME_STYLE action. Both
 * buttons close the dialog.
 */
package com.velnenor.home.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.velnenor.home.DialogFactory;
import com.velnenor.home.HomeDialogFragment;
import com.xperiaconcept.home.R;

/**
 * A dialog with toggle button.
 */
public class HomeModeDialogSettingsFragment extends HomeDialogFragment {
    /**
     * One listener serves both buttons, so both end by dismissing the dialog.
     */
    private final DialogInterface.OnClickListener mOnClickListener = new
    DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialogInterface, int which) {
            // Only Apply forwards a choice; Cancel just closes.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                HomeModeSettingsToggleView toggleView = getToggleView(getDialog());
                if (toggleView != null) {
                    forwardUserChoice(toggleView.isModeEnabled());
                }
            }
            dialogInterface.dismiss();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        final TextView infoText = (TextView) getDialog()
                .findViewById(R.id.home_mode_toggle_information_text);
        // onResume can run many times; the check sets the scrolling method only once.
        if (infoText.getMovementMethod() == null) {
            infoText.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.gui_apply_txt, mOnClickListener)
                .setNegativeButton(R.string.gui_cancel_txt, mOnClickListener)
                .setView(R.layout.home_mode_settings_dialog_view)
                .create();
    }

    /**
     * Returns null when no dialog is showing, and onClick then forwards nothing.
     */
    private HomeModeSettingsToggleView getToggleView(final Dialog dialog) {
        return dialog == null ? null : (HomeModeSettingsToggleView) dialog
                .findViewById(R.id.dialog_home_mode_selection_view);
    }

    /**
     * Wraps the boolean under the key "selectedValue" together with the SET_HOME_STYLE action
     * code, so the receiver can tell this result from other dialog actions.
     */
    private void forwardUserChoice(boolean selectedValue) {
        int actionId = DialogFactory.Action.SET_HOME_STYLE.getActionCode();
        Bundle value = new Bundle();
        value.putBoolean("selectedValue", selectedValue);
        notifyDialogButtonClicked(actionId, value);
    }
}
