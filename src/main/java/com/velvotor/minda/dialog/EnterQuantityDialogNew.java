/*
 * Asks the user for a quantity of one item in a themed alert dialog and reports either the typed
 * text or a cancel to the subclass. The item name appears both as the title and inside the
 * inflated layout. The starting quantity pre-fills the input field, and OK passes the raw field
 * text, unparsed, to onOkClicked.
 */
package com.velvotor.minda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotor.minda.R;

public abstract class EnterQuantityDialogNew extends BaseAlertDialog {

    private final TextView tvItemName;
    private final EditText etEnterQuantity;
    Context context;

    public EnterQuantityDialogNew(Context context, final String pItemName, String pItemQuantity) {
        super(context);
        this.context = context;
        setTitle(pItemName);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_enter_quantity, null);
        setView(view);

        etEnterQuantity = (EditText) view.findViewById(R.id.etEnterQuantity);
        tvItemName = (TextView) view.findViewById(R.id.tvItemName);
        tvItemName.setText(pItemName);
        // A starting quantity of "0" leaves the field empty, so the user types into a blank field.
        // Any other value, such as "5", is shown as given.
        if(pItemQuantity.equalsIgnoreCase("0"))
        {
            etEnterQuantity.setText("");
        }
        else
        {
            etEnterQuantity.setText(pItemQuantity);
        }

        // Places the cursor after the pre-filled text, for example after both characters of "12",
        // so that typing appends to it.
        int lenght = etEnterQuantity.getText().length();
        etEnterQuantity.setSelection(lenght, lenght);

        setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text may be empty or non-numeric; any checking is left to onOkClicked.
                String pItemQueantity = etEnterQuantity.getText().toString();
                onOkClicked(dialog, pItemQueantity);
            }
        });

        setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

          @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancelClicked(dialog);
            }
        });
    }

    public abstract void onCancelClicked(DialogInterface dialog);

    public abstract void onOkClicked(DialogInterface dialog, String pItemQuantity);
}
