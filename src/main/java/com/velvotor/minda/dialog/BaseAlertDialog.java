package com.velvotor.minda.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.velvotor.minda.R;

/**
 * @Base-dialog class will set the common theme for all dialogs
 */
public abstract class BaseAlertDialog extends AlertDialog.Builder {

    /**
     * Every subclass gets the shared AppCompat alert style through this constructor.
     */
    public BaseAlertDialog(Context context) {
        super(context, R.style.AppCompatAlertDialogStyle);
    }
}
