package com.velvotor.minda.components;

import android.content.Context;

import com.velvotor.minda.adapter.CategoryListAdapter;
import com.velvotor.minda.bean.Category;

import java.util.ArrayList;

/**
 * Searchable category (or item group) picker. It does not dismiss itself on selection; subclasses
 * close it.
 */
public abstract class SelectCategoryDialog extends SearchListDialog<Category> {

    public SelectCategoryDialog(Context context, String title, ArrayList<Category> list) {
        super(context, title, new CategoryListAdapter(context, list));
    }
}
