/*
 * Shows a two-button alert dialog whose title, message, button labels and request code all live in
 * the fragment's argument bundle, so a recreated fragment can rebuild the same dialog. A click on
 * either button, and a cancel, both end in finishDialog, which passes the button and the stored
 * request code to notifyDialogButtonClicked. onStart makes links in the message clickable.
 */
package com.velnenor.home.permissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.velnenor.home.HomeDialogFragment;

public class ConfirmationDialog extends HomeDialogFragment {

    /**
     * One listener serves both buttons, and whichButton (BUTTON_POSITIVE or BUTTON_NEGATIVE) tells
     * the receiver which one was pressed.
     */
    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            finishDialog(whichButton);
        }
    };

    public static ConfirmationDialog newInstance(String title, CharSequence message,
                                                 String positiveButtonText,
                                                 String negativeButtonText, int requestCode) {
        ConfirmationDialog df = new ConfirmationDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putCharSequence("message", message);
        args.putString("positive", positiveButtonText);
        args.putString("negative", negativeButtonText);
        args.putInt("requestCode", requestCode);
        df.setArguments(args);
        return df;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        return builder
                .setTitle(args.getString("title"))
                .setMessage(args.getCharSequence("message"))
                .setPositiveButton(args.getString("positive"), mOnClickListener)
                .setNegativeButton(args.getString("negative"), mOnClickListener)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel, such as back or a tap outside, is reported as the negative button, so
        // receivers only need to handle two outcomes.
        finishDialog(Dialog.BUTTON_NEGATIVE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Support ClickableSpan in the ConfirmationDialog
        View tv = getDialog().findViewById(android.R.id.message);
        if (tv instanceof TextView) {
            ((TextView) tv).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Only the request code is forwarded, and it is read back from the arguments, so the dialog
     * has to be created through newInstance, which sets them.
     */
    private void finishDialog(int whichButton) {
        Bundle args = new Bundle();
        args.putInt("requestCode", getArguments().getInt("requestCode"));
        notifyDialogButtonClicked(whichButton, args);
    }
}
