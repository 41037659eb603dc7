package com.velvotor.minda.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.AttandenceTypeListAdapter;
import com.velvotor.minda.bean.AttandanceTypeBean;

import java.util.ArrayList;

/**
 * Searchable attendance type picker. A tap on a row only highlights it (the adapter handles that
 * click); OK delivers the highlighted type and closes the dialog, Cancel just closes it.
 */
public abstract class AttandenceTypeDialog extends Dialog {

    private AttandenceTypeListAdapter adapter;
    private ListView listView;
    private Button btnOk, btnCancel;

    public AttandenceTypeDialog(Context context, String title, ArrayList<AttandanceTypeBean> list) {
        super(context, R.style.MyCustomDialog);

        // Must run before setContentView, or the window throws because content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(context
                .getResources().getColor(R.color.trans_dark)));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.dialog_multi_select_layout);

        TextView tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
        // A null or empty title keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        listView = (ListView) findViewById(R.id.lvDialog);
        adapter = new AttandenceTypeListAdapter(context, list);
        listView.setAdapter(adapter);

        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int lenbefore, int lenafter) {
                adapter.getFilter().filter(text.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a row has been tapped there is nothing to deliver, so OK does nothing.
                if (adapter.getSelectedItem() != null) {
                    onItemClick(adapter.getSelectedItem());
                    dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public abstract void onItemClick(AttandanceTypeBean attandanceType);

}
