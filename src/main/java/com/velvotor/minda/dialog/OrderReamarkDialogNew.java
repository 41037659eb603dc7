/*
 * Prompts for an order remark in a themed alert dialog and passes the text to the subclass only
 * when it is not empty. An empty entry raises a toast asking for a remark instead of calling
 * onOkClicked. The dialog has only an OK button and no cancel button.
 */
package com.velvotor.minda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.velvotor.minda.R;
import com.velvotor.minda.utils.Utils;

public abstract class OrderReamarkDialogNew extends BaseAlertDialog {

    private final EditText etEnterOrderRemark;
    private final Context context;

    public OrderReamarkDialogNew(final Context context) {
        super(context);
        setTitle(context.getString(R.string.text_enter_order_ramark));
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_order_remark, null);
        setView(view);
        etEnterOrderRemark = (EditText) view.findViewById(R.id.etEnterOrderRemark);

        setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String orderRAmark = etEnterOrderRemark.getText().toString();
                // When Utils.isEmpty reports the remark as empty, the user sees the please-enter
                // toast and onOkClicked is skipped. Otherwise the remark is passed exactly as
                // typed, without trimming.
                if (Utils.isEmpty(orderRAmark)) {
                    Utils.showToast(context, context.getString(R.string.msg_please_enter_order_remark));
                } else {
                    onOkClicked(dialog, orderRAmark);
                }
            }
        });
    }

    public abstract void onOkClicked(DialogInterface dialog, String orderRemark);
}
