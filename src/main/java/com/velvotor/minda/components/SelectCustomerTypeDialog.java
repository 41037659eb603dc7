package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.CustomerTypeListAdapter;
import com.velvotor.minda.bean.CustomerType;

import java.util.ArrayList;

/**
 * Searchable customer type picker. It does not dismiss itself on selection; subclasses close it.
 */
public abstract class SelectCustomerTypeDialog extends SearchListDialog<CustomerType> {

    public SelectCustomerTypeDialog(Context context, ArrayList<CustomerType> list) {
        this(context, list, "");
    }

    public SelectCustomerTypeDialog(Context context, ArrayList<CustomerType> list, String title) {
        super(context, title, new CustomerTypeListAdapter(context, list));
    }
}
