package com.velvotor.minda.components;

import android.content.Context;

import androidx.annotation.StringRes;

import com.velvotor.minda.dialog.InfoDialog;

/**
 * Non-cancelable message dialog with positive and negative buttons. Same dialog as InfoDialog,
 * under the name most screens use; subclasses implement onPositiveClicked and onNegativeClicked.
 */
public abstract class InformationDialog extends InfoDialog {

    public InformationDialog(Context context, @StringRes int message, @StringRes int positiveButtonText,
                             @StringRes int negativeButtonText) {
        super(context, message, positiveButtonText, negativeButtonText);
    }
}
