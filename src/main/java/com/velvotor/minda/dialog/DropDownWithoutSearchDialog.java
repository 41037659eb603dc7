/*
 * Shows a full-window list of DropDownBean items with no title bar and no search box, and passes
 * the tapped bean to the subclass. The constructor configures the window, inflates the dropdown
 * layout and binds a DropDownListAdapter over the given list. It registers the dialog itself as
 * the list's click listener. The dialog stays open after a tap unless the subclass dismisses it.
 */
package com.velvotor.minda.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.adapter.DropDownListAdapter;
import com.velvotor.minda.bean.DropDownBean;

import java.util.ArrayList;

public abstract class DropDownWithoutSearchDialog  extends Dialog
        implements OnItemClickListener {

    private TextView tvType;
    private DropDownListAdapter adapter;
    private ListView listView;

    public DropDownWithoutSearchDialog(Context context, ArrayList<DropDownBean> listCustomers) {
        this(context, listCustomers, "");

    }

    public DropDownWithoutSearchDialog(Context context, ArrayList<DropDownBean> listCustomers,
                                       String title) {
        super(context, R.style.MyCustomDialog);

        // Requested before setContentView, since Android refuses feature requests after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(context
                .getResources().getColor(R.color.trans_dark)));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.dialog_select_dropdown);
        tvType = (TextView) findViewById(R.id.tvType);
        // With a null or empty title, the layout's own heading text remains.
        if (!TextUtils.isEmpty(title)) {
            tvType.setText(title);
        }

        listView = (ListView) findViewById(R.id.lvSelectCustomer);
        listView.setOnItemClickListener(this);

        adapter = new DropDownListAdapter(context, listCustomers);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is resolved through the adapter that backs the ListView rather than through
        // listCustomers.
        onItemClick(adapter.getItem(position));
    }

    public abstract void onItemClick(DropDownBean customer);

}
