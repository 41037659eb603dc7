package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.ProductClassListAdapter;
import com.velvotor.minda.bean.ProductClass;

import java.util.ArrayList;

/**
 * Searchable product class picker. It does not dismiss itself on selection; subclasses close it.
 */
public abstract class SelectProductClassDialog extends SearchListDialog<ProductClass> {

    public SelectProductClassDialog(Context context, ArrayList<ProductClass> list, String title) {
        super(context, title, new ProductClassListAdapter(context, list));
    }
}
