/*
 * Builds a titled list dialog on the shared theme and sends every tap on a row to the subclass
 * through onDialogItemClicked, passing the tapped index. The three constructors differ only in
 * whether the title and items come as resource ids or as values. The two that take a String array
 * show a "not available" message when the array is null or empty.
 */
package com.velvotor.minda.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.velvotor.minda.R;

public abstract class ChoiceDialog extends BaseAlertDialog {

    public ChoiceDialog(Context context, @StringRes int iTitle, @ArrayRes int items) {
        super(context);
        setTitle(iTitle);
        setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index into the items array.
                onDialogItemClicked(dialog, which);
            }
        });
    }

    public ChoiceDialog(Context context, @StringRes int iTitle, String[] items) {
        super(context);
        setTitle(iTitle);
        // Null and empty arrays get the same fallback message, so a caller can pass either without
        // checking first.
        if (items == null || items.length == 0) {
            setMessage(R.string.text_not_available_list);
        }
        setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogItemClicked(dialog, which);
            }
        });

    }

    public ChoiceDialog(Context context, String iTitle, String[] items) {
        super(context);
        setTitle(iTitle);
        if (items == null || items.length == 0) {
            setMessage(R.string.text_not_available_list);
        }
        setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogItemClicked(dialog, which);
            }
        });
    }

    public abstract void onDialogItemClicked(DialogInterface dialog, int which);

}
