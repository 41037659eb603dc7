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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.CustomerTypeListAdapter;
import com.velvotor.minda.bean.CustomerType;

import java.util.ArrayList;

/**
 * Searchable customer type picker. It does not dismiss itself on selection; subclasses close it.
 */
public abstract class SelectCustomerTypeDialog extends Dialog implements OnItemClickListener {

    private CustomerTypeListAdapter adapter;
    private ListView listView;

    public SelectCustomerTypeDialog(Context context, ArrayList<CustomerType> list) {
        this(context, list, "");
    }

    public SelectCustomerTypeDialog(Context context, ArrayList<CustomerType> list, String title) {
        super(context, R.style.MyCustomDialog);

        // Must run before setContentView, or the window throws because content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(context
                .getResources().getColor(R.color.trans_dark)));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.dialog_select_customer);

        TextView tvType = (TextView) findViewById(R.id.tvType);
        // A null or empty title keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            tvType.setText(title);
        }

        listView = (ListView) findViewById(R.id.lvSelectCustomer);
        listView.setOnItemClickListener(this);

        adapter = new CustomerTypeListAdapter(context, list);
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions refer to the filtered list, which is what the adapter returns items from.
        onItemClick(adapter.getItem(position));
    }

    public abstract void onItemClick(CustomerType customerType);

}
