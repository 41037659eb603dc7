/*
 * Builds a single-button message dialog that calls onOkClicked when the button is pressed. The
 * shorter constructors delegate to the full one, defaulting the label to the dialog_ok string and
 * making the dialog non-cancelable.
 */
package com.velvotor.minda.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.velvotor.minda.R;

public abstract class InfoOkDialog extends BaseAlertDialog {

    public InfoOkDialog(Context context, String message) {
        this(context, message, R.string.dialog_ok, false);
    }

    public InfoOkDialog(Context context, String message, @StringRes int okText) {
        this(context, message, okText, false);
    }

    public InfoOkDialog(Context context, String message, @StringRes int okText, boolean cancelable) {
        super(context);
        // When false, back presses and outside taps cannot close the dialog, leaving the button as
        // the only way out.
        setCancelable(cancelable);
        setPositiveButton(okText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOkClicked(dialog);
            }
        });
        setMessage(message);
    }

    public abstract void onOkClicked(DialogInterface dialog);

}
