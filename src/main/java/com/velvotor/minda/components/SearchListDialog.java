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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;

/**
 * Searchable picker over one of the typed list adapters, as dialog.DropDownDialog: the search box filters
 * the list as the user types, and subclasses receive the chosen bean. It does not dismiss itself on
 * selection; subclasses close it.
 */
public abstract class SearchListDialog<T> extends Dialog implements OnItemClickListener {

    private BaseAdapter adapter;

    public <A extends BaseAdapter & Filterable> SearchListDialog(Context context, String title, final A adapter) {
        super(context, R.style.MyCustomDialog);
        this.adapter = adapter;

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

        ListView listView = (ListView) findViewById(R.id.lvSelectCustomer);
        listView.setOnItemClickListener(this);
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
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions refer to the filtered list, which is what the adapter returns items from.
        onItemClick((T) adapter.getItem(position));
    }

    public abstract void onItemClick(T item);
}
