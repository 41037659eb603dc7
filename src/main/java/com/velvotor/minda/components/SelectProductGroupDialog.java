package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.ProductGroupBeanListAdapter;
import com.velvotor.minda.bean.ProductGroupBean;

import java.util.ArrayList;

/**
 * Searchable product group picker. It does not dismiss itself on selection; subclasses close it.
 */
public abstract class SelectProductGroupDialog extends SearchListDialog<ProductGroupBean> {

    public SelectProductGroupDialog(Context context, ArrayList<ProductGroupBean> list, String title) {
        super(context, title, new ProductGroupBeanListAdapter(context, list));
    }
}
