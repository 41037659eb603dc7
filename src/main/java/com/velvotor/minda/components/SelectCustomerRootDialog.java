package com.velvotor.minda.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.RootListAdapter;
import com.velvotor.minda.bean.CustomerTerritory;

import java.util.ArrayList;

/**
 * Searchable picker of customer territories (cities). It keeps the layout's title and does not dismiss
 * itself on selection; subclasses close it.
 */
public abstract class SelectCustomerRootDialog extends Dialog implements OnItemClickListener {

    private RootListAdapter adapter;
    private ListView listView;

    public SelectCustomerRootDialog(Context context, ArrayList<CustomerTerritory> list) {
        super(context, R.style.MyCustomDialog);

        // Must run before setContentView, or the window throws because content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(context
                .getResources().getColor(R.color.trans_dark)));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.dialog_select_customer);

        listView = (ListView) findViewById(R.id.lvSelectCustomer);
        listView.setOnItemClickListener(this);

        adapter = new RootListAdapter(context, list);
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

    public abstract void onItemClick(CustomerTerritory territory);

}
