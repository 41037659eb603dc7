package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.CompItemListAdapter;
import com.velvotor.minda.bean.CompItemBean;

import java.util.ArrayList;

/**
 * Searchable product group (business group) picker. It does not dismiss itself on selection;
 * subclasses close it.
 */
public abstract class SelectCompItemDialog extends SearchListDialog<CompItemBean> {

    public SelectCompItemDialog(Context context, ArrayList<CompItemBean> list, String title) {
        super(context, title, new CompItemListAdapter(context, list));
    }
}
