/*
 * Builds a non-cancelable message dialog whose buttons report back to the subclass through
 * onPositiveClicked and onNegativeClicked. The first constructor takes a resource message and adds
 * both a positive and a negative button. The second takes a String message and adds only a
 * positive button.
 */
package com.velvotor.minda.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

public abstract class InfoDialog extends BaseAlertDialog {

    public InfoDialog(Context context, @StringRes int iMessage, @StringRes int positiveButtonText,
                      @StringRes int negativeButtonText) {
        super(context);
        // Back presses and outside touches do not close the dialog, so the user has to choose one
        // of its buttons.
        setCancelable(false);
        setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClicked(dialog);
            }
        });
        setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                onNegativeClicked(dialog);
            }
        });
        setMessage(iMessage);
    }

    public InfoDialog(Context context, String message, @StringRes int positiveButtonText) {
        super(context);
        setCancelable(false);
        setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClicked(dialog);
            }
        });
        setMessage(message);
    }

    public abstract void onPositiveClicked(DialogInterface dialog);

    public abstract void onNegativeClicked(DialogInterface dialog);

}
